package com.zennetor.craftking.world;

import com.badlogic.gdx.math.MathUtils;

/**
 * Cellular generator of the world's layers. A map is row-major (map[width * y + x]) with y = 0 the
 * layer's bottom row; cells hold 0 or 1.
 */
public class Generator {
    public static int seed;

    /**
     * Every cell becomes 1 with chance fillProbe, drawn from MathUtils.random, which World reseeds
     * with seed, so the same seed gives the same map.
     */
    public static void makeMap(int width, int height, int[] map, double fillProbe) {
        for (int i = 0; i < width * height; i++) {
            map[i] = MathUtils.random.nextDouble() < fillProbe ? 1 : 0;
        }
    }

    /**
     * Growth: an empty cell with exactly three of its eight neighbours set becomes 1, and a set cell
     * stays 1 with two or three; crowded and lonely cells clear. A dense random map thins to sparse
     * specks, the denser the sparser. Cells outside the map count as empty.
     */
    public static void makeLayerJava(int width, int height, int[] map, int iterations) {
        int[] old = new int[map.length];

        for (int i = 0; i < iterations; i++) {
            System.arraycopy(map, 0, old, 0, map.length);

            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int count = neighbours(width, height, old, x, y);

                    map[width * y + x] = count == 3 || (count == 2 && old[width * y + x] == 1) ? 1 : 0;
                }
            }
        }
    }

    /**
     * Smoothing: a cell with more than four of its eight neighbours set becomes 1, one with fewer
     * than three becomes 0, and one with three or four keeps its value, so specks go and patches
     * round off into pockets. Cells outside the map count as empty.
     */
    public static void cleanLayerJava(int width, int height, int[] map, int cleans) {
        int[] old = new int[map.length];

        for (int i = 0; i < cleans; i++) {
            System.arraycopy(map, 0, old, 0, map.length);

            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int count = neighbours(width, height, old, x, y);

                    if (count > 4) {
                        map[width * y + x] = 1;
                    } else if (count < 3) {
                        map[width * y + x] = 0;
                    }
                }
            }
        }
    }

    /**
     * Implemented in native code of the phone build; its library must be loaded before calling.
     */
    public static native void makeLayerNative(int width, int height, int[] map, int iterations);

    public static native void cleanLayerNative(int width, int height, int[] map, int cleans);

    private static int neighbours(int width, int height, int[] map, int x, int y) {
        int count = 0;

        for (int dy = -1; dy <= 1; dy++) {
            for (int dx = -1; dx <= 1; dx++) {
                if (dx == 0 && dy == 0) continue;

                int nx = x + dx, ny = y + dy;

                if (nx >= 0 && ny >= 0 && nx < width && ny < height) {
                    count += map[width * ny + nx];
                }
            }
        }

        return count;
    }
}
