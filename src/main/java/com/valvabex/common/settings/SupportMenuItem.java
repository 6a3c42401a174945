/*
 * Holds one support menu entry built from XML attributes, where the id and title attributes give
 * resource ids. init(Context) must run before getTitle returns anything but null, because it is
 * init that resolves the title string from titleResId.
 */
package com.valvabex.common.settings;

import android.content.Context;
import android.util.AttributeSet;

public class SupportMenuItem
{
	private static final String IdTag = "id";
	private static final String TitleTag = "title";
	
	private int id;
	
	private int 	titleResId;
	private String title;
	
	static
	{
		try
		{
			Class.forName("org.valvabex.utils.SupportMenuXMLParser");
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
	}
	
    public SupportMenuItem(AttributeSet attr)
    {

		for (int i = 0; i < attr.getAttributeCount(); i++)
		{		
			String attribute = attr.getAttributeName(i);

			if (IdTag.equals(attribute))
			{
				// An absent or non-reference attribute leaves the value at 0.
				id = attr.getAttributeResourceValue(i, 0);
			}
			else if (TitleTag.equals(attribute))
			{
				titleResId = attr.getAttributeResourceValue(i, 0);
		    }
		}
	}

	public void init(Context c)
	{
		title = c.getString(titleResId);
	}
	
	public int getId()
	{
		return id;
	}

	public String getTitle()
	{
		return title;
	}

}
