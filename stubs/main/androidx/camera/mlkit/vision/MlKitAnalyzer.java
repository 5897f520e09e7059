// Stand-in for androidx.camera:camera-mlkit-vision's MlKitAnalyzer (not served): runs ML Kit detectors on each camera frame and hands their results to the consumer.
package androidx.camera.mlkit.vision;

import android.media.Image;

import androidx.annotation.NonNull;
import androidx.annotation.OptIn;
import androidx.camera.core.ExperimentalGetImage;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.core.util.Consumer;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.interfaces.Detector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

public class MlKitAnalyzer implements ImageAnalysis.Analyzer {
    private final List<Detector<?>> detectors;
    private final int targetCoordinateSystem;
    private final Executor executor;
    private final Consumer<Result> consumer;

    public MlKitAnalyzer(@NonNull List<Detector<?>> detectors, int targetCoordinateSystem,
                         @NonNull Executor executor, @NonNull Consumer<Result> consumer) {
        this.detectors = new ArrayList<>(detectors);
        this.targetCoordinateSystem = targetCoordinateSystem;
        this.executor = executor;
        this.consumer = consumer;
    }

    @Override
    @OptIn(markerClass = ExperimentalGetImage.class)
    public void analyze(@NonNull ImageProxy imageProxy) {
        Image image = imageProxy.getImage();
        if (image == null) {
            imageProxy.close();
            return;
        }
        int rotation = imageProxy.getImageInfo().getRotationDegrees();
        Map<Detector<?>, Object> values = new HashMap<>();
        Map<Detector<?>, Throwable> errors = new HashMap<>();
        List<Task<?>> tasks = new ArrayList<>();
        for (Detector<?> detector : detectors) {
            // Frames go to each detector with only their rotation. Although this stub stores
            // targetCoordinateSystem and returns it, it never maps results into that system,
            // unlike the library's analyzer, which transforms them for non-original coordinate
            // systems.
            Task<?> task = detector.process(image, rotation);
            tasks.add(task.addOnSuccessListener(executor, v -> values.put(detector, v))
                    .addOnFailureListener(executor, e -> errors.put(detector, e)));
        }
        Tasks.whenAllComplete(tasks).addOnCompleteListener(executor, t -> {
            imageProxy.close();
            consumer.accept(new Result(values, errors, imageProxy.getImageInfo().getTimestamp()));
        });
    }

    @Override
    public int getTargetCoordinateSystem() { return targetCoordinateSystem; }

    public static final class Result {
        private final Map<Detector<?>, Object> values;
        private final Map<Detector<?>, Throwable> errors;
        private final long timestamp;

        Result(Map<Detector<?>, Object> values, Map<Detector<?>, Throwable> errors, long timestamp) {
            this.values = values;
            this.errors = errors;
            this.timestamp = timestamp;
        }

        @SuppressWarnings("unchecked")
        public <T> T getValue(@NonNull Detector<T> detector) { return (T) values.get(detector); }

        public Throwable getThrowable(@NonNull Detector<?> detector) { return errors.get(detector); }

        public long getTimestamp() { return timestamp; }
    }
}
