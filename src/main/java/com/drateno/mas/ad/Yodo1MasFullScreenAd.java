/*
 * Keeps one set of format adapters per ad object, replaced on each load, and a loading flag that
 * lets only the first outcome of a load reach the listener. Subclasses route adapter callbacks
 * into the handle methods. Both the loaded path and the failed path clear the flag and cancel the
 * timeout, so a later success, error or timeout is dropped. Showing marks a full-screen ad as
 * active in the helper, and closing clears that mark.
 */
package com.drateno.mas.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The load and show engine of the full-screen formats. A load creates a format adapter for each
 * ad id of each network adapter and loads them all; the first load is reported, and a failure
 * when none loads, none is configured or the timeout passes. A show picks a loaded adapter,
 * bidders first. Subclasses map each step to their adapter calls and listener events.
 */
public abstract class Yodo1MasFullScreenAd<T extends Yodo1MasAdAdapterBase> {
    private static final int LOAD_FAILED = -600202;
    private static final int SHOW_FAILED = -600201;

    protected Activity activity;
    protected String adPlacement;
    /**
     * This list, loading and loadErrors are read and replaced only under this object's lock.
     */
    private final List<T> formatAdapters = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs on the main looper; it fails the load only if no adapter has loaded and not every
     * adapter has failed, because loadFailed checks the loading flag.
     */
    private final Runnable timeout = () -> loadFailed(new Yodo1MasError(LOAD_FAILED, "Load timed out"));
    /**
     * True from the start of a load until its first outcome: a load, every adapter failing, or the
     * timeout.
     */
    private boolean loading;
    /**
     * Counts failed adapters of the current load; it is compared with the adapter count to tell
     * when every one has failed.
     */
    private int loadErrors;

    public abstract List<Yodo1MasAdapterBase> getNetworkAdapters();

    public abstract List<Yodo1MasAdapterBase.AdId> getAdIds(Yodo1MasAdapterBase adapter);

    public abstract T createFormatAdapter(Yodo1MasAdapterBase adapter, Yodo1MasAdapterBase.AdId adId);

    public abstract void setAdapterCallback(T adapter);

    public abstract void setAdapterSessionId(T adapter, String sessionId);

    public abstract boolean isAdapterBidder(T adapter);

    public abstract boolean isAdapterLoaded(T adapter);

    public abstract void loadAdapter(T adapter, Activity activity);

    public abstract void showAdapter(T adapter, Activity activity);

    public abstract void notifyListenerLoaded();

    public abstract void notifyListenerOpened();

    public abstract void notifyListenerClosed();

    public abstract void notifyListenerClicked();

    public abstract void notifyListenerLoadFailed(Yodo1MasError error);

    public abstract void notifyListenerShowFailed(Yodo1MasError error);

    public abstract Yodo1Mas.AdType getAdType();

    /** How long a load may take before it fails; 0 waits for the adapters. */
    public long getTimeoutMs() {
        return 0;
    }

    /** The reason a load is refused, or null. */
    public String onPreLoadCheck() {
        return null;
    }

    /** The reason a show is refused, or null. */
    public String onPreShowCheck() {
        return null;
    }

    public void onShowSuccess() {
    }

    public void onAdOpened(T adapter) {
    }

    public void onAdClosed(T adapter) {
    }

    public void onAdPayRevenue(T adapter) {
    }

    public void onAdRewardEarned(T adapter) {
    }

    public void loadAd(Activity activity) {
        this.activity = activity;
        String refused = onPreLoadCheck();
        if (refused != null) {
            notifyListenerLoadFailed(new Yodo1MasError(LOAD_FAILED, refused));
            return;
        }
        // Adapters are built in a local list first, so a load that finds nothing configured leaves
        // the previous adapters and any ads they loaded in place; each new adapter gets its own
        // random session id.
        List<T> created = new ArrayList<>();
        for (Yodo1MasAdapterBase network : getNetworkAdapters()) {
            for (Yodo1MasAdapterBase.AdId adId : getAdIds(network)) {
                T adapter = createFormatAdapter(network, adId);
                if (adapter != null) {
                    setAdapterCallback(adapter);
                    setAdapterSessionId(adapter, UUID.randomUUID().toString());
                    created.add(adapter);
                }
            }
        }
        if (created.isEmpty()) {
            notifyListenerLoadFailed(new Yodo1MasError(LOAD_FAILED, "No ad network is configured for " + getAdType().getName()));
            return;
        }
        // The old adapters are destroyed, and the list and counters replaced, in one locked block
        // so a show never sees a half-replaced list.
        synchronized (this) {
            for (T old : formatAdapters) {
                old.destroy();
            }
            formatAdapters.clear();
            formatAdapters.addAll(created);
            loading = true;
            loadErrors = 0;
        }
        // The timeout is posted before any adapter starts loading, so an adapter that answers
        // inside loadAdapter can still cancel it.
        if (getTimeoutMs() > 0) {
            handler.postDelayed(timeout, getTimeoutMs());
        }
        for (T adapter : created) {
            loadAdapter(adapter, activity);
        }
    }

    /** Shows a loaded ad; a refused show and a show with nothing loaded report a failure. */
    public void showAd(Activity activity) {
        String refused = onPreShowCheck();
        if (refused != null) {
            notifyListenerShowFailed(new Yodo1MasError(SHOW_FAILED, refused));
            return;
        }
        T chosen = null;
        synchronized (this) {
            for (T adapter : formatAdapters) {
                // The first loaded adapter is taken, and it is replaced only by a loaded bidder
                // while the current choice is not a bidder. The result is the first loaded bidder,
                // or else the first loaded adapter. Example: A is loaded, B is a bidder that has
                // not loaded, and C and D are loaded bidders; C is shown.
                if (isAdapterLoaded(adapter) && (chosen == null || isAdapterBidder(adapter) && !isAdapterBidder(chosen))) {
                    chosen = adapter;
                }
            }
        }
        if (chosen == null) {
            notifyListenerShowFailed(new Yodo1MasError(SHOW_FAILED, "No ad is loaded"));
            return;
        }
        this.activity = activity;
        // The ad is marked active before the show starts, and handleAdapterClosed clears the mark
        // using the activity stored here.
        Yodo1MasHelper.getInstance().updateFullScreenAdState(activity, true);
        showAdapter(chosen, activity);
    }

    /**
     * Whichever comes first of the timeout, every adapter failing, or a load clears the flag;
     * later calls return here without a second listener call.
     */
    private void loadFailed(Yodo1MasError error) {
        synchronized (this) {
            if (!loading) {
                return;
            }
            loading = false;
        }
        handler.removeCallbacks(timeout);
        notifyListenerLoadFailed(error);
    }

    protected void handleAdapterLoad(T adapter) {
        synchronized (this) {
            if (!loading) {
                return;
            }
            loading = false;
        }
        handler.removeCallbacks(timeout);
        notifyListenerLoaded();
    }

    protected void handleAdapterLoadError(T adapter, Yodo1MasError error) {
        boolean allFailed;
        synchronized (this) {
            // Every failure is counted against the current list size. With three adapters the
            // third error fails the load, unless one has already loaded, in which case loadFailed
            // drops it. The error reported is the last one received.
            allFailed = ++loadErrors >= formatAdapters.size();
        }
        if (allFailed) {
            loadFailed(error);
        }
    }

    protected void handleAdapterOpened(T adapter) {
        // The subclass hook runs first, then onShowSuccess, then the listener, so subclass state
        // is updated before the game hears of the open.
        onAdOpened(adapter);
        onShowSuccess();
        notifyListenerOpened();
    }

    protected void handleAdapterShowError(Yodo1MasError error) {
        notifyListenerShowFailed(error);
    }

    protected void handleAdapterClicked(T adapter) {
        notifyListenerClicked();
    }

    protected void handleAdapterClosed(T adapter) {
        // This uses the activity stored by the last load or show.
        Yodo1MasHelper.getInstance().updateFullScreenAdState(activity, false);
        onAdClosed(adapter);
        notifyListenerClosed();
    }

    protected void handleAdapterPayRevenue(T adapter) {
        onAdPayRevenue(adapter);
    }

    protected void handleAdapterRewardEarned(T adapter) {
        onAdRewardEarned(adapter);
    }
}
