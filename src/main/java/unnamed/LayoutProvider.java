package unnamed;

import android.util.SparseArray;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class LayoutProvider implements EditorCallback {

    /**
     * One pool is shared by every provider. It keeps 2 core threads, and extra threads up to
     * max(2, CPU count) are created only once 128 tasks are queued. Beyond that, execute() throws
     * RejectedExecutionException. Example: on 8 cores, at most 8 threads and 128 waiting tasks.
     */
    public static final ThreadPoolExecutor executor;

    static {
        int cpuCoreCount = Runtime.getRuntime().availableProcessors();
        int maximumPoolSize = Math.max(2, cpuCoreCount);
        TimeUnit keepAliveUnit = TimeUnit.MINUTES;
        LinkedBlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>(128);

        // Threads above the core size end after one idle minute.
        executor = new ThreadPoolExecutor(2, maximumPoolSize, 1, keepAliveUnit, taskQueue);
    }

    public TextContent text;
    public NodeContext host;

    public LayoutProvider(final NodeContext host, final TextContent text) {
        this.host = host;
        this.text = text;
    }

    public abstract int getRowCount();

    public abstract void prepare();

    public abstract float[] fillOffsets(final int line, final int column, final float[] target);

    /**
     * A new two-element array is allocated on every call, so callers may keep it. OffsetAnimator
     * reads index 0 as vertical (the bottom of the row) and index 1 as horizontal.
     */
    public final float[] measureOffsets(final int line, final int column) {
        return fillOffsets(line, column, new float[2]);
    }

    public abstract int getRowHeight(int row);

    public abstract int getMaxLineWidth();

    public abstract LineInfo getRowInfo(int row);

    public abstract int getTotalHeight();

    public abstract SpanInfo getLineSpan(final int line, final SparseArray spanLayouts);

    public abstract int getRowStart(int n);

    public abstract int getRowForIndex(int n);

    // Only checks that the host is set; the list is not used
    public final void resetState() {
        host.getClass();
        List list = Collections.EMPTY_LIST;
    }

    public abstract long getDownPosition(int line, int column);

    public abstract long getUpPosition(int line, int column);

    public abstract long hitTestIndex(float n, float n2);
}
