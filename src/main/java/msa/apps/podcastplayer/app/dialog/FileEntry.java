package msa.apps.podcastplayer.app.dialog;

/**
 * class to contain information for each file, enables comparisons.
 * 
 * 
 */
class FileEntry {

	/**
	 * name of the file.
	 */
	public String name;

	/**
	 * icon resource to represent whatever it that is called.
	 */
	public int iconRes;

	/**
	 * creates a new file/folder entry holder.
	 * 
	 * @param n
	 *            the name of the file
	 * @param i
	 *            the identifier for the icon of the file
	 * @param canRead
	 *            if the file/folder is readable by the current user
	 */
	public FileEntry(FileBrowserDialog parent, String n, Integer i, boolean canRead) {
		this.owner = parent;

		this.name = n;
		this.iconRes = i;
	}

	/**
	 * ArrayAdapter shows toString for each row, so this decides the row text: the bare file name,
	 * not the path.
	 */
	@Override
	public String toString() {
		return this.name;
	}

	final FileBrowserDialog owner;
}
