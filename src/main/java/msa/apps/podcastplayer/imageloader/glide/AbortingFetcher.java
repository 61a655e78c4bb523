/*
 * Fetcher that ConditionalModelLoader hands out when image loading is blocked. Instead of opening
 * a connection it fails each load with AbortFetchException, which Glide reports like any other
 * failed load. cleanup and cancel do nothing, as nothing is ever opened.
 */
package msa.apps.podcastplayer.imageloader.glide;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.InputStream;

class AbortingFetcher implements DataFetcher {
  
  final ConditionalModelLoader owner;
  final GlideUrl model;
  
  AbortingFetcher(ConditionalModelLoader owner, GlideUrl model) {
    this.owner = owner;
    this.model = model;
  }
  
  @Override
  public void cleanup() {
  }
  
  @Override
  public Object loadData(Priority priority) {
    return openStream(priority);
  }
  
  public InputStream openStream(Priority priority) {
    throw sneakyThrow(new AbortFetchException());
  }
  
  @Override
  public void cancel() {
  }
  @SuppressWarnings("unchecked")   
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T{
        throw (T)t;
  }
  @Override
  public String getId() {
    return model.getCacheKey();
  }
  
}
