/*
 * Mutable holder for one list row: a topic title, an optional icon drawable and a subtitle.
 */
package dk.jalrelin.broenshoej.activities.objects;

import android.graphics.drawable.Drawable;

public class ListObject
{
	private String topicTitle;
	private Drawable icon;
	private String topicSubTitle;

	public ListObject()
	{
		super();
	}

	public ListObject(String topicTitle)
	{
		super();
		this.topicTitle = topicTitle;
	}

	/**
	 * No constructor takes the subtitle, so it stays null until setTopicSubTitle is called.
	 */
	public ListObject(String topicTitle, Drawable icon)
	{
		super();
		this.topicTitle = topicTitle;
		this.icon = icon;
	}

	public String getTopicTitle()
	{
		return topicTitle;
	}

	public void setTopicTitle(String topicTitle)
	{
		this.topicTitle = topicTitle;
	}

	public Drawable getIcon()
	{
		return icon;
	}

	public void setIcon(Drawable icon)
	{
		this.icon = icon;
	}

	public String getTopicSubTitle()
	{
		return topicSubTitle;
	}

	public void setTopicSubTitle(String topicSubTitle)
	{
		this.topicSubTitle = topicSubTitle;
	}
}
