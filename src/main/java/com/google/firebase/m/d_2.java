package com.google.firebase.m;

import android.content.Context;

import com.google.firebase.components.q;
import com.google.firebase.components.w;

import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Default implementation of {@link f_2}.
 */
public class d_2 implements f_2 {

  private static final ThreadFactory c =
      runnable -> new Thread(runnable, "heartbeat-information-executor");

  private com.google.firebase.n.b_2<g_2> a_4;
  private final Executor b;

  d_2(Context context, Set<e_2> providers) {
    // Runs at most one worker thread. It is created on demand and ends after 30 seconds idle. The
    // queue is unbounded, so extra tasks wait instead of being rejected.
    this(
        new w(() -> g_2.a(context)),
        providers,
        new ThreadPoolExecutor(
            /* corePoolSize= */ 0,
            /* maximumPoolSize= */ 1,
            /* keepAliveTime= */ 30,
            TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(),
            c));
  }

  d_2(
      com.google.firebase.n.b_2<g_2> heartBeatInfo,
      Set<e_2> providers,
      Executor executor) {
    this.a_4 = heartBeatInfo;
    this.b = executor;
  }

  public static com.google.firebase.components.d_2<f_2> b() {
    com.google.firebase.components.d_2.b_2 builder = com.google.firebase.components.d_2.a(f_2.class);
    builder.b(q.i(Context.class));
    builder.b(q.j(e_2.class));
    builder.f(container -> new d_2(container.a(Context.class), container.b(e_2.class)));
    return builder.d();
  }

  @Override
  public a a(String sdkName) {
    long currentTimeMillis = System.currentTimeMillis();
    // Both checks use the same timestamp, so the SDK and global results refer to one moment.
    boolean hbForSDK = a_4.get().d(sdkName, currentTimeMillis);
    boolean globalHB = a_4.get().c(currentTimeMillis);
    // Both true gives COMBINED, global only GLOBAL, SDK only SDK, and neither gives NONE.
    if (hbForSDK && globalHB) {
      return a.COMBINED;
    } else if (globalHB) {
      return a.GLOBAL;
    } else if (hbForSDK) {
      return a.SDK;
    } else {
      return a.NONE;
    }
  }
}
