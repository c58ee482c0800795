/*
 * Keeps up to ten detected faces, each with a box, two eye points and a track id, plus the preview
 * size. All Rect and Point objects are allocated once and then overwritten in place. clear and
 * copyFrom reset or fill these slots. flipHorizontal mirrors boxes and eyes across a width.
 * convertEyePosition rotates eye points for quarter-turn rotations and swaps the preview width and
 * height. The face count bounds each loop over the slots, so it must not exceed MAX_FACE_NUM.
 */
package com.renlarex.jdk.datastruct;

import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

public class J_FaceDetectorInfo {
    public static final String TAG = "J_FaceDetectorInfo";
    public final int MAX_FACE_NUM = 10;
    public int numDetectedFaces;
    public Rect detectedFaces[];
    public int[] trackId;
    public Point eyeLeft[];
    public Point eyeRight[];
    public int previewWidth;
    public int previewHeight;

    public J_FaceDetectorInfo()
    {
        detectedFaces = new Rect[MAX_FACE_NUM];
        eyeLeft = new Point[MAX_FACE_NUM];
        eyeRight = new Point[MAX_FACE_NUM];
        numDetectedFaces = 0;
        trackId = new int[MAX_FACE_NUM];
        for (int i = 0; i < MAX_FACE_NUM; i++)
        {
            detectedFaces[i] = new Rect();
            eyeLeft[i] = new Point();
            eyeRight[i] = new Point();
        }
        // The objects must exist before this call, because clear calls setEmpty and set on them
        // rather than replacing them.
        clear();
    }


    public void clear()
    {
        numDetectedFaces = 0;
        for (int i = 0; i < MAX_FACE_NUM; i++)
        {
            detectedFaces[i].setEmpty();
            eyeLeft[i].set(0, 0);
            eyeRight[i].set(0, 0);
            trackId[i] = 0;
            previewWidth = 0;
            previewHeight = 0;
        }
    }


    // rotates p around c by the given angle in degrees
    private Point transformPoint(Point c, Point p, int rotation)
    {
        double rad = degreeToRadian(rotation);
        // Standard 2D rotation about c, rounded to whole pixels. For example, c=(0,0), p=(1,0) and
        // rotation 90 give (0,1).
        return new Point( (int)Math.round((p.x - c.x)*Math.cos(rad) - (p.y - c.y)*Math.sin(rad) + c.x),
                         (int)Math.round((p.x - c.x)*Math.sin(rad) + (p.y - c.y)*Math.cos(rad) + c.y));
    }

    public int flipHorizontal(int width)
    {
        for (int i = 0; i < numDetectedFaces; ++i)
        {
            // Every face is checked before any is changed, so one box reaching the width leaves
            // everything untouched and returns -1.
            if(width <= this.detectedFaces[i].right) return -1;
        }
        for (int i = 0; i < numDetectedFaces; ++i)
        {
            int tempLeft = this.detectedFaces[i].left;
            // Mirrors the box as left' = width - right. For example, with width 100, a box
            // spanning 10..30 becomes 70..90.
            this.detectedFaces[i].left = width - this.detectedFaces[i].right;
            this.detectedFaces[i].right = width - tempLeft;
            // Eyes are mirrored and also swapped, because mirroring moves the left eye to the
            // right side. With width 100, left x 40 and right x 60 become left 40 (from 100-60)
            // and right 60; the y values are swapped as well.
            int temp = width - eyeLeft[i].x;
            eyeLeft[i].x = width - eyeRight[i].x;
            eyeRight[i].x = temp;
            temp = eyeLeft[i].y;
            eyeLeft[i].y = eyeRight[i].y;
            eyeRight[i].y = temp;
        }
        return 0;
    }

    private double degreeToRadian(double degree)
    {
        return degree*Math.PI/180f;
    }

    public void convertEyePosition(int width, int height, int rotation)
    {
        // Rotations that are multiples of 180 leave the eye points and preview size unchanged; any
        // other value is handled as a quarter turn below.
        if (rotation%180 == 0) return;
        // The y values are negated to rotate by -90 about (width,-height); then the shift, which
        // is where (0,-height) lands, is subtracted. Together this maps (x,y) to (height-y, x).
        // With 640x480, the eye (100,50) becomes (430,100).
        Point origin = new Point(width, -height);
        Point shift = transformPoint(origin, new Point(0, -height), 270-360);
        for (int i = 0; i < numDetectedFaces; i++)
        {
            Point leftEye = new Point(eyeLeft[i].x, 0-eyeLeft[i].y);
            Point rightEye = new Point(eyeRight[i].x, 0-eyeRight[i].y);
            leftEye = transformPoint(origin, leftEye, 270-360);
            rightEye = transformPoint(origin, rightEye, 270-360);
            leftEye.x -= shift.x;
            leftEye.y -= shift.y;
            rightEye.x -= shift.x;
            rightEye.y -= shift.y;
            eyeLeft[i] = new Point(leftEye.x, -leftEye.y);
            eyeRight[i] = new Point(rightEye.x, -rightEye.y);
            // For 270, the result is also reflected on both axes, so overall (x,y) maps to (y,
            // width-x). The eye (100,50) in 640x480 ends at (50,540).
            if (rotation == 270)
            {
                leftEye.x = height - eyeLeft[i].x;
                leftEye.y = width - eyeLeft[i].y;
                rightEye.x = height - eyeRight[i].x;
                rightEye.y = width - eyeRight[i].y;
                eyeLeft[i] = leftEye;
                eyeRight[i] = rightEye;
            }

        }
        // The rotated frame has its sides exchanged, so the stored preview size is swapped to
        // match.
        int t = previewWidth;
        previewWidth = previewHeight;
        previewHeight = t;
    }

    public void printDebugString()
    {
        String info = "";
        for (int i = 0; i < numDetectedFaces; i++)
        {
            // All eyes are joined into one log line with no separator between faces.
            info = info.concat("leftEye("+eyeLeft[i].x+", "+eyeLeft[i].y+") rightEye("+eyeRight[i].x+", "+eyeRight[i].y+")");
        }
        Log.d(TAG, info);

    }



    /**
     * Copies only the first info.numDetectedFaces slots, and later slots keep their old values.
     * The preview size is set inside the loop, so it is not copied when the source has zero faces.
     * The return value is the source, not this object.
     */
    public J_FaceDetectorInfo copyFrom(J_FaceDetectorInfo info)
    {
        this.numDetectedFaces = info.numDetectedFaces;
        for (int i = 0; i < info.numDetectedFaces; ++i)
        {
            this.detectedFaces[i].set(info.detectedFaces[i]);
            this.eyeLeft[i].set(info.eyeLeft[i].x, info.eyeLeft[i].y);
            this.eyeRight[i].set(info.eyeRight[i].x, info.eyeRight[i].y);
            this.trackId[i] = info.trackId[i];
            this.previewWidth = info.previewWidth;
            this.previewHeight = info.previewHeight;
        }
        return info;
    }



}
