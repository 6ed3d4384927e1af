package com.huawei.hiai.vision.text;

import android.graphics.Bitmap;

import com.huawei.hiai.vision.visionkit.image.detector.DocCoordinates;
import com.huawei.hiai.vision.visionkit.text.Text;

/**
 * Text slide callback
 *
 */
public interface SlideCallback {
    /**
     * Error callback
     *
     * @param errCode error Code
     */
    void onError(int errCode);

    /**
     * Document detection callback
     *
     * @param coordinate document coordinate
     */
    void onDocDetect(DocCoordinates coordinate);

    /**
     * Document correction callback
     *
     * @param correctionImg document correction image
     */
    void onDocRefine(Bitmap correctionImg);

    /**
     * Super-resolution callback
     *
     * @param superImg super-resolution image
     */
    void onSuperResolution(Bitmap superImg);

    /**
     * Text recognition callback
     *
     * @param result Text
     */
    void onTextRecognition(Text result);
}
