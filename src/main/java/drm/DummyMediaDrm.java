/*
 * Lets a player be given an ExoMediaDrm when no DRM is in use. openSession always fails, so no
 * session id is ever issued, and every method that needs a session, key or provisioning data
 * throws IllegalStateException if reached. closeSession, setOnEventListener and release do
 * nothing, so normal teardown can call them any number of times. getCryptoType returns a fixed
 * value.
 */
package drm;

import android.media.MediaDrmException;

import androidx.media3.decoder.CryptoConfig;
import androidx.media3.exoplayer.drm.ExoMediaDrm;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * {@link ExoMediaDrm} that cannot open sessions; most operations throw.
 */
public final class DummyMediaDrm implements ExoMediaDrm {

    @Override
    public CryptoConfig createCryptoConfig(byte[] sessionId) {
        throw new IllegalStateException();
    }

    @Override
    public ExoMediaDrm.KeyRequest getKeyRequest(byte[] scope, List schemeDatas,
                                               int keyType, HashMap optionalParameters) {
        throw new IllegalStateException();
    }

    @Override
    public byte[] provideKeyResponse(byte[] scope, byte[] response) {
        throw new IllegalStateException();
    }

    @Override
    public ExoMediaDrm.ProvisionRequest getProvisionRequest() {
        throw new IllegalStateException();
    }

    @Override
    public void provideProvisionResponse(byte[] response) {
        throw new IllegalStateException();
    }

    @Override
    public Map queryKeyStatus(byte[] sessionId) {
        throw new IllegalStateException();
    }

    /**
     * MediaDrmException is a checked exception declared by this method, so callers must catch it,
     * and this message is the text they receive.
     */
    @Override
    public byte[] openSession() throws MediaDrmException {
        throw new MediaDrmException("Attempting to open a session using a dummy ExoMediaDrm.");
    }

    @Override
    public void closeSession(byte[] sessionId) {
        // Do nothing.
    }

    @Override
    public void setOnEventListener(OnEventListener listener) {
        // Do nothing.
    }

    @Override
    public boolean requiresSecureDecoder(byte[] sessionId, String mimeType) {
        throw new IllegalStateException();
    }

    @Override
    public void release() {
        // Do nothing.
    }

    @Override
    public void restoreKeys(byte[] sessionId, byte[] keySetId) {
        throw new IllegalStateException();
    }

    /**
     * Returns the same value no matter what was called before, since the class holds no state.
     */
    @Override
    public int getCryptoType() {
        return 1;
    }
}
