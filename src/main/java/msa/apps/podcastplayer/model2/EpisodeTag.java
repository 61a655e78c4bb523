/*
 * Holds a tag label and a sort order; only the label has a getter.
 */
package msa.apps.podcastplayer.model2;

public class EpisodeTag {
	private String label;
	private int order;

	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public void setOrder(int order) {
		this.order = order;
	}
}
