/*
 * Enumerates podcast genres, each pairing a numeric genre id with a string resource for its label.
 * getFeedPath turns the id into the path segment that requests that genre's feed. toString gives a
 * fixed English name for each genre. The ids are all distinct, which the id comparisons in both
 * methods rely on.
 */
package msa.apps.podcastplayer.itunes;

import msa.apps.podcastplayer.R;

public enum PodcastGenre {
	

	Podcast_Unknow(-2,R.string.error), 
	Podcast_Bookmark(-1,R.string.subscription), 
	Podcast_All(0,R.string.all), 
	Podcast_Art(1301,R.string.arts), 
	Podcast_Business(1321,R.string.business), 
	Podcast_Comedy(1303,R.string.comedy), 
	Podcast_Education(1304,R.string.education), 
	Podcast_GamesHobbies(1323,R.string.games_hobbies), 
	Podcast_Government(1325,R.string.government_organization), 
	Podcast_Health(1307,R.string.health), 
	Podcast_KidsFamily(1305,R.string.kids_family), 
	Podcast_Music(1310,R.string.music), 
	Podcast_News(1311,R.string.news_politics), 
	Podcast_Region(1314,R.string.region_spirituality), 
	Podcast_Science(1315,R.string.science), 
	Podcast_Society(1324,R.string.society_culture), 
	Podcast_Sports(1316,R.string.sports), 
	Podcast_Technology(1318,R.string.technology), 
	Podcast_Film(1309,R.string.film);
	
	private int labelResId;
	private int id;
	
	/**
	 * The first argument is the genre id, and the second, although named id, is the label
	 * resource; they are stored in the fields accordingly.
	 */
	private PodcastGenre(int code,int id) {
		this.id = code;
		labelResId = id;
	}
	public int getId() {
		return this.id;
	}
	public int getLabelResId() {
		return labelResId;
	}	
	
	/**
	 * Podcast_All gives "/xml", and any other constant embeds its id. Podcast_Comedy gives
	 * "/genre=1303/xml", and the two negative ids give "/genre=-1/xml" and "/genre=-2/xml".
	 */
	public String getFeedPath() {
		if(this.id == PodcastGenre.Podcast_All.getId()) {
			return "/xml";
		}
		return "/genre=" + id + "/xml";
	}
	@Override
	public String toString() {
		 // The branches compare ids rather than constants. Since every id is distinct, each
		 // constant returns its own name, and the final else is only a default.
		 if(this.id == PodcastGenre.Podcast_Bookmark.getId()) {
			 return "Subscriptions";
		 } else if(this.id == PodcastGenre.Podcast_Unknow.getId()) {
			 return "Unknow";
		 }
		 else if(this.id == PodcastGenre.Podcast_All.getId()) {
			return "All"; 
		 } else if(this.id == PodcastGenre.Podcast_Art.getId()) {
			 return "Arts";
		 } else if(this.id == PodcastGenre.Podcast_Business.getId()) {
			 return "Business";
		 } else if(this.id == PodcastGenre.Podcast_Comedy.getId()) {
			 return "Comedy";
		 } else if(this.id == PodcastGenre.Podcast_Education.getId()) {
			 return "Education";
		 } else if(this.id == PodcastGenre.Podcast_GamesHobbies.getId()) {
			 return "Games & Hobbies";
		 } else if(this.id == PodcastGenre.Podcast_Government.getId()) {
			 return "Government & Organizations";
		 } else if(this.id == PodcastGenre.Podcast_Health.getId()) {
			 return "Health";
		 } else if(this.id == PodcastGenre.Podcast_KidsFamily.getId()) {
			 return "Kids & Family";
		 } else if(this.id == PodcastGenre.Podcast_Music.getId()) {
			 return "Music";
		 } else if(this.id == PodcastGenre.Podcast_News.getId()) {
			 return "News & Politics";
		 } else if(this.id == PodcastGenre.Podcast_Region.getId()) {
			 return "Region & Spirituality";
		 } else if(this.id == PodcastGenre.Podcast_Science.getId()) {
			 return "Science & Medicine";
		 } else if(this.id == PodcastGenre.Podcast_Society.getId()) {
			 return "Society & Culture";
		 } else if(this.id == PodcastGenre.Podcast_Sports.getId()) {
			 return "Sports & Recreation";
		 } else if(this.id == PodcastGenre.Podcast_Technology.getId()) {
			 return "Technology";
		 } else if(this.id == PodcastGenre.Podcast_Film.getId()) {
			 return "TV & Film";
		 } else {
			 return "All";
		 }
		 
	}

}
