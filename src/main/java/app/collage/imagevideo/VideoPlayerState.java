package app.collage.imagevideo;

/**
 * The video being trimmed: its file, the playback position and the slice, all in milliseconds.
 */
public class VideoPlayerState
{
	private String filename;
	private int currentTime;
	private int start;
	private int stop;

	public void setFilename(String filename)
	{
		this.filename = filename;
	}

	public void setCurrentTime(int currentTime)
	{
		this.currentTime = currentTime;
	}

	public int getCurrentTime()
	{
		return currentTime;
	}

	public void setStart(int start)
	{
		this.start = start;
	}

	public int getStart()
	{
		return start;
	}

	public void setStop(int stop)
	{
		this.stop = stop;
	}

	public int getDuration()
	{
		return stop - start;
	}
}
