/*
 * Loads an image for an ImageView, reading it from a file cache or downloading it. The cache file
 * sits under the activity's cache directory in "avatars", named from the MD5 digest of the URL. An
 * existing file is decoded at a power-of-two sample size; a missing one is downloaded, decoded and
 * written back as PNG. A bitmap obtained either way goes into ThumbnailCache.CACHE under a key
 * built from url, cacheSuffix and size, and a ResultApplier carrying it is posted to
 * ThumbnailCache.HANDLER. Decode or download failures leave bitmap null, so nothing is stored or
 * posted.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import com.syneria.autospark.features.autospark.ui.SparkSettingsActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Iterator;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.SequencesKt;

public final class AvatarLoader implements Runnable
{
    public final SparkSettingsActivity activity;
    public final String url;
    public final String cacheSuffix;
    /**
     * size and cacheSuffix are used only in the memory-cache key; the file name depends on the URL
     * alone, so every size of one URL shares one cached file.
     */
    public final int size;
    public final ImageView imageView;
    
    public AvatarLoader(final SparkSettingsActivity activity, final String url, final String cacheSuffix, final int size, final ImageView imageView) {
        this.activity = activity;
        this.url = url;
        this.cacheSuffix = cacheSuffix;
        this.size = size;
        this.imageView = imageView;
    }
    
    @Override
    public final void run() {
        try {
            final File cacheDir = new File(this.activity.getCacheDir(), "avatars");
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            // Hashes the UTF-8 bytes of the URL into 16 bytes.
            final byte[] hash = digest.digest(url.getBytes(StandardCharsets.UTF_8));
            // the cache file is named after the hex digest of the URL
            final StringBuilder builder = new StringBuilder();
            for (final byte value : hash) {
                // Each byte becomes two lowercase hex digits, and %x treats a Byte as unsigned, so
                // -1 gives "ff" and 10 gives "0a"; the name is 32 hex characters plus ".png".
                builder.append(String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(value)}, 1)));
            }
            final File file = new File(cacheDir, builder.toString().concat(".png"));
            Bitmap bitmap = null;
            if (file.isFile()) {
                Object decoded;
                try {
                    final BitmapFactory.Options bounds = new BitmapFactory.Options();
                    // This first pass only fills the image's dimensions into bounds without
                    // allocating pixels; bounds is then handed to the Dispatcher predicate.
                    bounds.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    // Yields 1, 2, 4, 8 and so on until the Dispatcher predicate first rejects a
                    // value; if it accepts 1, 2 and 4 but rejects 8, the sample size is 4 and the
                    // decoder keeps every fourth pixel in each dimension.
                    final Iterator iterator = SequencesKt.takeWhile(
                            SequencesKt.generateSequence((Object) 1, (Function1) it -> ((Integer) it) * 2),
                            new Dispatcher(1, bounds)).iterator();
                    // the sample size is the last element of the sequence, or 1 if it is empty
                    Object last;
                    if (!iterator.hasNext()) {
                        last = null;
                    } else {
                        last = iterator.next();
                        while (iterator.hasNext()) {
                            last = iterator.next();
                        }
                    }
                    final Integer sampleSize = (Integer) last;
                    // A sample size of 1 decodes at full resolution.
                    options.inSampleSize = sampleSize != null ? sampleSize.intValue() : 1;
                    decoded = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                } catch (Throwable t) {
                    // Any throwable from either decode pass is wrapped, leaving bitmap null;
                    // decodeFile returning null also leaves it null.
                    decoded = new FailureResult(t);
                }
                if (!(decoded instanceof FailureResult)) {
                    bitmap = (Bitmap) decoded;
                }
            } else {
                Object downloaded;
                try {
                    final URLConnection connection = new URL(url).openConnection();
                    // The cast expects an http or https URL; another scheme throws here, and the
                    // catch below turns that into a failed download.
                    final HttpURLConnection httpConnection = (HttpURLConnection) connection;
                    // Connect and read each give up after 8000 ms.
                    httpConnection.setConnectTimeout(8000);
                    httpConnection.setReadTimeout(8000);
                    httpConnection.setInstanceFollowRedirects(true);
                    httpConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android 14)");
                    final InputStream inputStream = httpConnection.getInputStream();
                    try {
                        // decodeStream returns null when the data is not an image, and that null
                        // is treated like a failure below.
                        downloaded = BitmapFactory.decodeStream(inputStream);
                    } catch (Throwable t) {
                        Objects2.closeFinally(inputStream, t);
                        throw t;
                    }
                    Objects2.closeFinally(inputStream, null);
                } catch (Throwable t) {
                    downloaded = new FailureResult(t);
                }
                final Bitmap fetchAvatar = (Bitmap) (downloaded instanceof FailureResult ? null : downloaded);
                if (fetchAvatar != null) {
                    try {
                        final File parentFile = file.getParentFile();
                        if (parentFile != null) {
                            // Creates the avatars directory on first write; its result is ignored,
                            // and a failure surfaces when FileOutputStream throws.
                            parentFile.mkdirs();
                        }
                        final FileOutputStream stream = new FileOutputStream(file);
                        try {
                            // PNG is lossless, so the quality argument has no effect.
                            fetchAvatar.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        } catch (Throwable t) {
                            Objects2.closeFinally(stream, t);
                            throw t;
                        }
                        stream.close();
                    } catch (Throwable ignored) {
                        // a failed cache write still shows the downloaded image
                    }
                    bitmap = fetchAvatar;
                }
            }
            if (bitmap != null) {
                ThumbnailCache.CACHE.put(ThumbnailCache.key(url, this.cacheSuffix, this.size), bitmap);
                final Handler handler = ThumbnailCache.HANDLER;
                handler.post(new ResultApplier(this.imageView, url, bitmap, 0));
            }
        } catch (Throwable thrown) {
            // Failures outside the inner catches, such as the digest lookup, propagate out of run.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions (e.g. from MessageDigest.getInstance) without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
