package msa.apps.podcastplayer.imageloader.glide;

import com.bumptech.glide.k;

import java.io.InputStream;

class AbortingFetcher implements com.bumptech.glide.load.a.c_2 {
  
  final ConditionalModelLoader owner;
  final com.bumptech.glide.load.c.e model;
  
  AbortingFetcher(ConditionalModelLoader owner, com.bumptech.glide.load.c.e model) {
    this.owner = owner;
    this.model = model;
  }
  
  @Override
  public void a() {
  }
  
  @Override
  public Object a(k priority) {
    return openStream(priority);
  }
  
  public InputStream openStream(k priority) {
    // sneakyThrow lets the checked AbortFetchException leave a method that declares none. This
    // method never returns a stream.
    throw sneakyThrow(new AbortFetchException());
  }
  
  @Override
  public void c() {
  }
  @SuppressWarnings("unchecked")   
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T{
        throw (T)t;
  }
  @Override
  public String b() {
    return model.c();
  }
  
}
