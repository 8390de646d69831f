package drm;

import androidx.media3.common.C;
import androidx.media3.common.util.Assertions;
import androidx.media3.decoder.CryptoConfig;
import androidx.media3.exoplayer.drm.DrmSession;
import androidx.media3.exoplayer.drm.DrmSessionEventListener;

import java.util.Map;
import java.util.UUID;

/**
 * {@link DrmSession} with a fixed state, no crypto and no key status.
 */
public final class PlaceholderDrmSession implements DrmSession {
    /**
     * The state is fixed: no session is ever opened or closed, and only this handle is kept.
     */
    private final DrmSession.DrmSessionException mediaDrm;

    public PlaceholderDrmSession(DrmSession.DrmSessionException mediaDrm) {
        this.mediaDrm = (DrmSession.DrmSessionException) Assertions.checkNotNull(mediaDrm);
    }

    @Override
    public int getState() {
        return 1;
    }

    @Override
    public boolean playClearSamplesWithoutKeys() {
        return false;
    }

    /**
     * getCryptoConfig and queryKeyStatus return null, so callers must accept a session with no crypto
     * and no key map.
     */
    @Override
    public CryptoConfig getCryptoConfig() {
        return null;
    }

    @Override
    public DrmSession.DrmSessionException getError() {
        return mediaDrm;
    }

    /**
     * There is no reference count, so acquire and release may be called any number of times, in
     * any order.
     */
    @Override
    public void acquire(DrmSessionEventListener.EventDispatcher callback) {
        // Do nothing.
    }

    @Override
    public void release(DrmSessionEventListener.EventDispatcher callback) {
        // Do nothing.
    }

    @Override
    public Map queryKeyStatus() {
        return null;
    }

    @Override
    public final UUID getSchemeUuid() {
        return C.UUID_NIL;
    }

    @Override
    public boolean requiresSecureDecoder(String mimeType) {
        return false;
    }
}
