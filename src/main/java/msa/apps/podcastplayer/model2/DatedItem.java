/*
 * Extends MediaItem with a packed date code and fields for duration, play order, rank, note,
 * listen count and position. The download-row methods reuse these same fields: file size lives in
 * durationMillis, the file name in note, the download state in playOrder, and the show order in
 * the inherited download status. A setter under one name therefore changes what the other name
 * reads.
 */
package msa.apps.podcastplayer.model2;

import java.util.Calendar;

import msa.apps.podcastplayer.utility.StringUtil;

/**
 * A media item with date related info
 */
public class DatedItem extends MediaItem {
	/**
	 * Packed as year*10000 + month*100 + day. 0 means no date has been set.
	 */
	private int dateCode = 0;
	private long durationMillis;
	private int playOrder;
	private int rank = -1;
	private String note;
	private int listenCount = 0;
	private int position;

	public DatedItem() {
	}

	public DatedItem(final PodcastItem source) {
		super(source);
	}

	public int getDateCode() {
		return dateCode;
	}

	/**
	 * Unpacks the code by integer division. Example: code 12345 gives year 1, remainder 2345,
	 * month 23 and day 45, so the fields are neither checked nor zero-padded. A code of 0 or below
	 * returns the placeholder text.
	 */
	public String getDateText() {
		String text = "0000 - 00 - 00";
		if (dateCode > 0) {
			int year = dateCode/10000;
			int day = dateCode - year*10000;
			int month = day/100;

			StringBuilder sb = new StringBuilder();
			sb.append(year);
			sb.append(" - ");
			sb.append(month);
			sb.append(" - ");
			sb.append(day - month*100);
			text = sb.toString();
		}
		return text;
	}

	public void setDate(int year, int month, int day) {
		dateCode = year*10000 + month*100 + day;
	}

	/**
	 * Calendar months start at 0, so 1 is added before the date is packed.
	 */
	public void setToday() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		setDate(year, month, day);
	}

	public String getDurationLabel() {
		// Formats durationMillis, which setFileSize also writes, with StringUtil.formatSize.
		return StringUtil.formatSize(getDurationMillis());
	}

	public long getDurationMillis() {
		return durationMillis;
	}

	public String getNote() {
		return note;
	}

	public int getRank() {
		return rank;
	}

	public int getPlayOrder() {
		return playOrder;
	}

	public int getPosition() {
		return position;
	}

	public int getListenCount() {
		return listenCount;
	}

	public void setDurationMillis(long millis) {
		this.durationMillis = millis;
	}

	public void setDateCode(int date) {
		this.dateCode = date;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setPlayOrder(int order) {
		this.playOrder = order;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setListenCount(int count) {
		this.listenCount = count;
	}

	public void setNote(String note) {
		this.note = note;
	}

	// Names the download list uses for the download row's columns.

	public String getEpisodeId() {
		return getUuid();
	}

	public int getShowOrder() {
		// The show order reads and writes the inherited download status, which starts at -1.
		return getDownloadStatus();
	}

	public void setShowOrder(int order) {
		setDownloadStatus(order);
	}

	/**
	 * The size the download expects (totalSize column).
	 */
	@Override
	public long getFileSize() {
		// Overrides the inherited file size, which PodcastItem keeps in the details duration. Here
		// the value lives in durationMillis instead, and the inherited field is left untouched.
		return durationMillis;
	}

	@Override
	public void setFileSize(long size) {
		this.durationMillis = size;
	}

	public String getFileName() {
		return note;
	}

	public int getStateCode() {
		return playOrder;
	}

	public void setDownloadState(int state) {
		this.playOrder = state;
	}

	public String getDateLabel() {
		return getDateText();
	}

	public boolean isDownloadCompleted() {
		return isCompleted();
	}

	public void setFileName(String fileName) {
		this.note = fileName;
	}

	public String getDownloadUrl() {
		return getEpisodeUrl();
	}

	public String getPodId() {
		return getPodcastUuid();
	}
}
