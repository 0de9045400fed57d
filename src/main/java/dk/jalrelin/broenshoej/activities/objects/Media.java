/*
 * Plain mutable bean describing one media entry: an id, a title, thumbnail, photo and audio URLs,
 * and a text. It has only the implicit no-argument constructor, so every field stays null until
 * its setter runs. Setters and getters store and return values without checks or conversion.
 */
package dk.jalrelin.broenshoej.activities.objects;

public class Media
{
	private String mid;
	private String mediaTitle;
	private String mediaThumbPhotoUrl;
	private String mediaPhotoUrl;
	private String mediaAudioUrl;
	private String mediaText;

	public void setMid(String mid)
	{
		this.mid = mid;
	}

	public String getMid()
	{
		return mid;
	}

	public void setMediaTitle(String mediaTitle)
	{
		this.mediaTitle = mediaTitle;
	}

	public String getMediaTitle()
	{
		return mediaTitle;
	}

	public void setMediaThumbPhotoUrl(String mediaThumbPhotoUrl)
	{
		this.mediaThumbPhotoUrl = mediaThumbPhotoUrl;
	}

	public String getMediaThumbPhotoUrl()
	{
		return mediaThumbPhotoUrl;
	}

	public void setMediaPhotoUrl(String mediaPhotoUrl)
	{
		this.mediaPhotoUrl = mediaPhotoUrl;
	}

	public String getMediaPhotoUrl()
	{
		return mediaPhotoUrl;
	}

	public void setMediaAudioUrl(String mediaAudioUrl)
	{
		this.mediaAudioUrl = mediaAudioUrl;
	}

	public String getMediaAudioUrl()
	{
		return mediaAudioUrl;
	}

	public void setMediaText(String mediaText)
	{
		this.mediaText = mediaText;
	}

	public String getMediaText()
	{
		return mediaText;
	}
}
