/*
 * A single shared instance turns a closed Path into a Region and lists the integer pixel positions
 * inside it. setPath closes the path, records its bounds, rebuilds the region clipped to those
 * bounds and clears the cached result. getAllPoints fills the cache on its first call and returns
 * that same list until the next setPath. PointF objects are pooled in listPoint and reused across
 * paths, so earlier returned points change when a later path is processed.
 */
package com.norribex.ui.irimage;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;

import java.util.ArrayList;
import java.util.List;

/**
 * 路径区域工具，计算路径范围内的点
 */
public class DrawPathTool {

    private RectF rectF = new RectF();
    private Path path;
    private Region region;
    private static DrawPathTool tool;

    public static DrawPathTool getInstance() {
        if (tool == null) {
            tool = new DrawPathTool();
        }
        return tool;
    }

    private DrawPathTool() {
        region = new Region();
    }

    private List<PointF> listPoint = new ArrayList<>();
    private List<PointF> listPointout = new ArrayList<>();

    public void setPath(Path p) {
        // close() changes the caller's Path object itself, not a copy.
        p.close();
        path = p;
        listPointout.clear();
        path.computeBounds(rectF, true);
        region.setPath(path, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));
    }

    public Path getPath() {
        return path;
    }

    public RectF getPathBounds() {
        return rectF;
    }

    /**
     * 获取当前区域的所有点
     */
    public List<PointF> getAllPoints() {
        // An empty list means the points are not yet computed, so a path that encloses no pixels
        // is scanned again on every call.
        if (listPointout.size() == 0) {
            int i = 0;
            // Steps by 1 on each axis from the bounds' left and top. For example, x bounds 0.5 to
            // 3 test 0.5, 1.5 and 2.5, which truncate to pixels 0, 1 and 2.
            for (float x = rectF.left; x < rectF.right; x++) {
                for (float y = rectF.top; y < rectF.bottom; y++) {
                    if (isContainsPoint(x, y)) {
                        PointF pointF;
                        if (listPoint.size() > i) {
                            pointF = listPoint.get(i);
                        } else {
                            pointF = new PointF();
                            listPoint.add(pointF);
                        }
                        pointF.set(x, y);
                        listPointout.add(pointF);
                        i++;

                    }

                }
            }
        }
        return listPointout;

    }

    public boolean isContainsPoint(float x, float y) {
        // The float coordinates are truncated toward zero before the region test.
        return isContainsPoint((int) x, (int) y);
    }

    public boolean isContainsPoint(int x, int y) {

        return path != null && region.contains(x, y);
    }


}
