/*
 * Decides on each request which heartbeats are due for an SDK by asking a HeartBeatInfoStorage,
 * which both answers and records. component() registers the class with the component system; it
 * requires a Context and a set of HeartBeatConsumer, and its factory builds the storage provider
 * and a one-thread executor from them. The storage is reached through a Provider whose get() is
 * called in getHeartBeatCode, so the storage is fetched at call time rather than when the object
 * is built.
 */
package com.google.firebase.heartbeatinfo;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;
import com.google.firebase.components.Lazy;
import com.google.firebase.inject.Provider;

import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Default implementation of {@link HeartBeatInfo}.
 */
public class DefaultHeartBeatInfo implements HeartBeatInfo {

  private static final ThreadFactory THREAD_FACTORY =
      runnable -> new Thread(runnable, "heartbeat-information-executor");

  private Provider<HeartBeatInfoStorage> storageProvider;
  private final Executor backgroundExecutor;

  DefaultHeartBeatInfo(Context context, Set<HeartBeatConsumer> providers) {
    // Runs at most one worker thread. It is created on demand and ends after 30 seconds idle. The
    // queue is unbounded, so extra tasks wait instead of being rejected.
    this(
        new Lazy(() -> HeartBeatInfoStorage.getInstance(context)),
        providers,
        new ThreadPoolExecutor(
            /* corePoolSize= */ 0,
            /* maximumPoolSize= */ 1,
            /* keepAliveTime= */ 30,
            TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(),
            THREAD_FACTORY));
  }

  /**
   * Takes the storage provider and the executor ready-made, so both can be supplied without a
   * Context.
   */
  DefaultHeartBeatInfo(
      Provider<HeartBeatInfoStorage> storageProvider,
      Set<HeartBeatConsumer> providers,
      Executor executor) {
    this.storageProvider = storageProvider;
    this.backgroundExecutor = executor;
  }

  public static Component<HeartBeatInfo> component() {
    Component.Builder builder = Component.builder(HeartBeatInfo.class);
    builder.add(Dependency.required(Context.class));
    builder.add(Dependency.setOf(HeartBeatConsumer.class));
    builder.factory(container -> new DefaultHeartBeatInfo(
        container.get(Context.class), container.setOf(HeartBeatConsumer.class)));
    return builder.build();
  }

  @Override
  public HeartBeat getHeartBeatCode(String sdkName) {
    // Each check also stores this time when it answers true, so a second call within a day gives
    // NONE. For example, a first call for "a" gives COMBINED, and a call for "b" a minute later
    // gives SDK because the global time is already recorded.
    long currentTimeMillis = System.currentTimeMillis();
    // Both checks use the same timestamp, so the SDK and global results refer to one moment.
    boolean hbForSDK = storageProvider.get().shouldSendSdkHeartBeat(sdkName, currentTimeMillis);
    boolean globalHB = storageProvider.get().shouldSendGlobalHeartBeat(currentTimeMillis);
    // Both true gives COMBINED, global only GLOBAL, SDK only SDK, and neither gives NONE.
    if (hbForSDK && globalHB) {
      return HeartBeat.COMBINED;
    } else if (globalHB) {
      return HeartBeat.GLOBAL;
    } else if (hbForSDK) {
      return HeartBeat.SDK;
    } else {
      return HeartBeat.NONE;
    }
  }
}
