/* Plain stand-in for the tracking engine (com.qualcomm.vuforia), which no registry serves: just the members this app calls. */
package com.qualcomm.vuforia;

import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;

public class DataSet
{
	// Storage type 1: the XML is one of the app's assets (the only storage this stand-in reads).
	private static final int STORAGE_APPRESOURCE = 1;
	private final ArrayList<Trackable> mTrackables = new ArrayList<Trackable>();

	// Reads each <ImageTarget name="..." size="width height"/> of the data set, in order.
	public boolean load(String xmlAssetName, int storageType)
	{
		// Only the XML is read here, and only from assets; Vuforia also needs the data set's .dat
		// file beside the XML and accepts its other storage types too.
		if (storageType != STORAGE_APPRESOURCE || Vuforia.sActivity == null)
			return false;
		ArrayList<Trackable> trackables = new ArrayList<Trackable>();
		try
		{
			InputStream in = Vuforia.sActivity.getAssets().open(xmlAssetName);
			try
			{
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(in, "UTF-8");
				for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
				{
					if (event == XmlPullParser.START_TAG && parser.getName().equals("ImageTarget"))
					{
						String[] size = parser.getAttributeValue(null, "size").trim().split("\\s+");
						trackables.add(new ImageTarget(trackables.size(), parser.getAttributeValue(null, "name"),
								new Vec2F(Float.parseFloat(size[0]), Float.parseFloat(size[1]))));
					}
				}
			} finally
			{
				in.close();
			}
		} catch (Exception e)
		{
			Log.e("DataSet", "Cannot read data set " + xmlAssetName + ": " + e);
			return false;
		}
		mTrackables.clear();
		mTrackables.addAll(trackables);
		return !trackables.isEmpty();
	}

	public int getNumTrackables()
	{
		return mTrackables.size();
	}

	public Trackable getTrackable(int index)
	{
		return mTrackables.get(index);
	}
}
