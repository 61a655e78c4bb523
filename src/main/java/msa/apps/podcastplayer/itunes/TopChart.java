/*
 * Lists the chart types with a numeric value each and maps each type to the RSS path of that
 * chart.
 */
package msa.apps.podcastplayer.itunes;

public enum TopChart {
    TopPodcast(0), TopSong(1), TopAlbum(2), TopMusicVideo(3);
    
    private int value;
    
    private TopChart(int value) {
        this.value = value;
    }
    
    public int getValue() {
        return this.value;
    }
    
    public String getPath() {
        
        if(this.value == TopChart.TopPodcast.getValue()) {
            return "/rss/toppodcasts";
        } else if(this.value == TopChart.TopSong.getValue()) {
            return "/rss/topsongs";
        } else if(this.value == TopChart.TopAlbum.getValue()) {
            return "/rss/topalbums";
        } else if(this.value == TopChart.TopMusicVideo.getValue()) {
            return "/rss/topmusicvideos";
        }
        // Each constant matches one branch above because the values are distinct; this line is the
        // default, the podcast chart.
        return "/rss/toppodcasts";
    }
}
