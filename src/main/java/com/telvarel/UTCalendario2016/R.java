package com.telvarel.UTCalendario2016;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class anim {
        public static final int flash=0x7f040000;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int holo_light_blue=0x7f080000;
        public static final int black=0x7f080001;
        public static final int white=0x7f080002;
        public static final int gray=0x7f080003;
        public static final int light_gray=0x7f080004;
        public static final int semi_transparent_black=0x7f080005;
        public static final int transparent=0x7f080006;
        public static final int bg_inicio=0x7f080007;
        public static final int vin_col=0x7f080008;
        public static final int disabled=0x7f080009;
    }
    public static final class dimen {
        public static final int menu_title=0x7f090000;
        public static final int menu_title_padding=0x7f090001;
        public static final int menu_entries_text=0x7f090002;
        public static final int menu_entries_title=0x7f090003;
        public static final int menu_entries_sides_padding=0x7f090004;
        public static final int menu_entries_top_down_padding=0x7f090005;
        public static final int menu_entries_top_down_radio_padding=0x7f090006;
    }
    public static final class drawable {
        public static final int borde=0x7f020000;
        public static final int boton=0x7f020001;
        public static final int telvarel_splash=0x7f020002;
        public static final int flash_off=0x7f020003;
        public static final int flash_on=0x7f020004;
        public static final int home_abajo=0x7f020005;
        public static final int home_arriba=0x7f020006;
        public static final int home_buttons=0x7f020007;
        public static final int home_buttons_off=0x7f020008;
        public static final int home_buttons_on=0x7f020009;
        public static final int home_buttons_start=0x7f02000a;
        public static final int ic_launcher=0x7f02000b;
        public static final int icon=0x7f02000c;
        public static final int noimage=0x7f02000d;
        public static final int play=0x7f02000e;
    }
    public static final class id {
        public static final int linearFull=0x7f0a0000;
        public static final int linearTop=0x7f0a0001;
        public static final int info_app=0x7f0a0002;
        public static final int button_start=0x7f0a0004;
        public static final int imageView3=0x7f0a0005;
        public static final int progressBar1=0x7f0a0003;
        public static final int linearBot=0x7f0a0006;
        public static final int imageView1=0x7f0a0007;
        public static final int about_html_text=0x7f0a0008;
        public static final int camera_overlay_layout=0x7f0a0009;
        public static final int loading_indicator=0x7f0a000a;
        public static final int loading_status=0x7f0a000b;
        public static final int action_helper=0x7f0a000c;
        public static final int qrReader=0x7f0a000d;
        public static final int buttonFlash=0x7f0a000e;
        public static final int enfocar=0x7f0a000f;
        public static final int reset=0x7f0a0010;
        public static final int ftsText=0x7f0a0011;
        public static final int textView1=0x7f0a0012;
        public static final int textView2=0x7f0a0013;
        public static final int textView3=0x7f0a0014;
        public static final int textView4=0x7f0a0015;
        public static final int surface_view=0x7f0a0016;
        public static final int youtube_view=0x7f0a0017;
        public static final int menu_group_title=0x7f0a0018;
        public static final int menu_group_title_divider=0x7f0a0019;
        public static final int settings_menu=0x7f0a001a;
        public static final int settings_menu_title=0x7f0a001b;
        public static final int splash_image=0x7f0a001c;
        public static final int LoadingBar=0x7f0a001d;
        public static final int ProgressBar=0x7f0a001e;
        public static final int ProgresoGeneral=0x7f0a001f;
        public static final int ProgresoArchivo=0x7f0a0020;
        public static final int ButtonCancel=0x7f0a0021;
        public static final int web_visor=0x7f0a0022;
    }
    public static final class layout {
        public static final int about_screen=0x7f030000;
        public static final int aviso_screen=0x7f030001;
        public static final int camera_overlay=0x7f030002;
        public static final int camera_overlay_debug=0x7f030003;
        public static final int fullscreen_layout=0x7f030004;
        public static final int mensaje_screen=0x7f030005;
        public static final int playerview_demo=0x7f030006;
        public static final int sample_app_menu_group=0x7f030007;
        public static final int sample_app_menu_group_divider=0x7f030008;
        public static final int sample_app_menu_group_radio_button=0x7f030009;
        public static final int sample_app_menu_layer=0x7f03000a;
        public static final int splash_screen=0x7f03000b;
        public static final int web_screen=0x7f03000c;
    }
    public static final class raw {
        public static final int fragment_shader_color=0x7f050000;
        public static final int fragment_shader_color_light=0x7f050001;
        public static final int fragment_shader_color_texture=0x7f050002;
        public static final int fragment_shader_color_texture_light=0x7f050003;
        public static final int fragment_shader_light_source=0x7f050004;
        public static final int fragment_shader_picker=0x7f050005;
        public static final int fragment_shader_solid=0x7f050006;
        public static final int fragment_shader_solid_light=0x7f050007;
        public static final int fragment_shader_texture=0x7f050008;
        public static final int fragment_shader_texture_alpha_focus=0x7f050009;
        public static final int fragment_shader_texture_light=0x7f05000a;
        public static final int fragment_shader_video_chroma_texture=0x7f05000b;
        public static final int fragment_shader_video_chroma_texture_light=0x7f05000c;
        public static final int fragment_shader_video_texture=0x7f05000d;
        public static final int fragment_shader_video_texture_light=0x7f05000e;
        public static final int vertex_shader_color=0x7f05000f;
        public static final int vertex_shader_color_light=0x7f050010;
        public static final int vertex_shader_color_texture=0x7f050011;
        public static final int vertex_shader_color_texture_light=0x7f050012;
        public static final int vertex_shader_light_source=0x7f050013;
        public static final int vertex_shader_picker=0x7f050014;
        public static final int vertex_shader_solid=0x7f050015;
        public static final int vertex_shader_solid_light=0x7f050016;
        public static final int vertex_shader_texture=0x7f050017;
        public static final int vertex_shader_texture_anim=0x7f050018;
        public static final int vertex_shader_texture_light=0x7f050019;
        public static final int vertex_shader_texture_light_anim=0x7f05001a;
        public static final int vertex_shader_video_chroma_texture=0x7f05001b;
        public static final int vertex_shader_video_chroma_texture_light=0x7f05001c;
        public static final int vertex_shader_video_texture=0x7f05001d;
        public static final int vertex_shader_video_texture_light=0x7f05001e;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int app_description=0x7f060001;
        public static final int no_videos=0x7f060002;
        public static final int no_internet_videos=0x7f060003;
        public static final int no_internet=0x7f060004;
        public static final int internet_3g=0x7f060005;
        public static final int puntos=0x7f060006;
        public static final int ini_game=0x7f060007;
        public static final int ini_oct=0x7f060008;
        public static final int aviso_tit=0x7f060009;
        public static final int initApp_btn=0x7f06000a;
        public static final int initAct_btn=0x7f06000b;
        public static final int close_btn=0x7f06000c;
        public static final int continue_btn=0x7f06000d;
        public static final int cancel_btn=0x7f06000e;
        public static final int loading_data=0x7f06000f;
        public static final int searching_updates=0x7f060010;
        public static final int actualizar=0x7f060015;
        public static final int update_date=0x7f060014;
        public static final int volver=0x7f060013;
        public static final int next_update_app=0x7f060012;
        public static final int last_update_app=0x7f060011;
        public static final int cancelar=0x7f060018;
        public static final int upd_del_images=0x7f060019;
        public static final int upd_generating_data=0x7f06001a;
        public static final int upd_generating_images=0x7f06001b;
        public static final int upd_save_images=0x7f06001c;
        public static final int upd_down_images=0x7f06001d;
        public static final int upd_comp_images=0x7f06001e;
        public static final int loading_app_new_data=0x7f06001f;
        public static final int upd_end=0x7f060020;
        public static final int upd_complete=0x7f060021;
        public static final int upd_first_load=0x7f060022;
        public static final int loading_textures=0x7f060023;
        public static final int loading_formas=0x7f060024;
        public static final int loading_scenes=0x7f060025;
        public static final int info_start=0x7f060026;
        public static final int button_start=0x7f060027;
        public static final int menu_flash=0x7f060028;
        public static final int menu_flash_error_on=0x7f060029;
        public static final int menu_flash_error_off=0x7f06002a;
        public static final int captura_QR=0x7f06002b;
        public static final int focus_btn=0x7f06002c;
        public static final int qr_error_1=0x7f06002d;
        public static final int qr_error_2=0x7f06002e;
        public static final int status_1=0x7f06002f;
        public static final int status_2=0x7f060030;
        public static final int status_3=0x7f060031;
        public static final int status_4=0x7f060032;
        public static final int status_5=0x7f060033;
        public static final int act_state=0x7f060017;
        public static final int act_complete=0x7f060016;
        public static final int volver_inicio=0x7f060034;
        public static final int aviso_legal_btn=0x7f060035;
        public static final int aviso_legal=0x7f060036;
        public static final int web_btn=0x7f060037;
        public static final int inicio_txt=0x7f060038;
        public static final int error_player=0x7f060039;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
        public static final int SampleAppsTheme=0x7f070002;
    }
}
