package drm;

import N.DrmUuids;

import T.SessionInfo;

import java.util.Map;
import java.util.UUID;

/**
 * {@link DrmProvider} with a fixed state, no crypto and no key status.
 */
public final class PlaceholderDrmSession implements DrmProvider {
    /**
     * The state is fixed: no session is ever opened or closed, and only this handle is kept.
     */
    private final DrmProvider.Handle mediaDrm;

    public PlaceholderDrmSession(DrmProvider.Handle mediaDrm) {
        this.mediaDrm = (DrmProvider.Handle) Q.a_2.e(mediaDrm);
    }

    @Override
    public int getState() {
        return 1;
    }

    @Override
    public boolean hasError() {
        return false;
    }

    /**
     * getMediaCrypto and getKeyStatus return null, so callers must accept a session with no crypto
     * and no key map.
     */
    @Override
    public SessionInfo getMediaCrypto() {
        return null;
    }

    @Override
    public DrmProvider.Handle getMediaDrm() {
        return mediaDrm;
    }

    /**
     * There is no reference count, so acquire and release may be called any number of times, in
     * any order.
     */
    @Override
    public void acquire(SessionListener.Callback callback) {
        // Do nothing.
    }

    @Override
    public void release(SessionListener.Callback callback) {
        // Do nothing.
    }

    @Override
    public Map getKeyStatus() {
        return null;
    }

    @Override
    public final UUID getSchemeUuid() {
        return DrmUuids.UNSPECIFIED;
    }

    @Override
    public boolean requiresSecureDecoder(String mimeType) {
        return false;
    }
}
