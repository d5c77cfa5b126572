/*
 * Tests Encoder, which runs a byte array through a cipher in the given mode with a key kept in the
 * default shared preferences. Also tests PodcastDataSource, which reads a file encrypted that way
 * through an ExoPlayer FileDataSource. The first test covers key creation, the round trip and a
 * fresh key after the preferences are cleared; the second reopens a source after a partial read.
 */
package com.evtetec.radiodisneybrazil_goo.lib.encryption;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Base64;

import androidx.preference.PreferenceManager;

import com.evtetec.radiodisneybrazil_goo.rnpackages.podcast.PodcastDataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.FileDataSource;

import java.io.File;
import java.nio.file.Files;

import java.util.Arrays;

import javax.crypto.Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EncoderTest {

    @Test
    public void oneAesKeyIsMadeKeptInPreferencesAndDecryptsWhatItEncrypted() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        byte[] plain = new byte[5000];
        // i * 7 wraps modulo 256 into a varied pattern, so an output left unchanged would be
        // caught.
        for (int i = 0; i < plain.length; i++) plain[i] = (byte) (i * 7);

        byte[] encrypted = new Encoder(context, plain, Cipher.ENCRYPT_MODE).get();
        // The output keeps the input length of 5000 bytes, so no padding or header is added.
        assertEquals(plain.length, encrypted.length);
        assertFalse(Arrays.equals(plain, encrypted));
        // The key is stored as Base64 under this preference and decodes to 32 bytes, which is a
        // 256-bit AES key.
        assertEquals(32, Base64.decode(preferences.getString("RADIO_DISNEY_MASTER", ""), Base64.DEFAULT).length);
        assertArrayEquals(plain, new Encoder(context, encrypted, Cipher.DECRYPT_MODE).get());
        // Encrypting again with the same stored key gives the same bytes, so the result depends on
        // the key and the input alone.
        assertArrayEquals(encrypted, new Encoder(context, plain, Cipher.ENCRYPT_MODE).get());

        // commit clears synchronously, so the next Encoder finds no key and makes a new one, and
        // old data no longer decrypts to the plain bytes.
        preferences.edit().clear().commit();
        assertFalse(Arrays.equals(plain, new Encoder(context, encrypted, Cipher.DECRYPT_MODE).get()));
    }

    /** The podcast source decrypts a file again after the player closed it part way. */
    @Test
    public void podcastSourceDecryptsAgainAfterAnEarlyClose() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        byte[] plain = new byte[3000];
        for (int i = 0; i < plain.length; i++) plain[i] = (byte) (i * 3);
        File file = new File(context.getFilesDir(), "episode.disney");
        Files.write(file.toPath(), new Encoder(context, plain, Cipher.ENCRYPT_MODE).get());
        PodcastDataSource source = new PodcastDataSource(context, new FileDataSource());
        DataSpec spec = new DataSpec(Uri.fromFile(file));
        byte[] read = new byte[plain.length];
        source.open(spec);
        // Reads only the first 100 bytes before closing, like a player that stops early.
        source.read(read, 0, 100);
        source.close();
        // The second open has to decrypt from the start of the file again.
        source.open(spec);
        // The loop fills read until it is full or read returns a count of zero or less; all its
        // work is in the condition and the increment.
        for (int n = 0, r; n < read.length && (r = source.read(read, n, read.length - n)) > 0; n += r) { }
        source.close();
        assertArrayEquals(plain, read);
    }
}
