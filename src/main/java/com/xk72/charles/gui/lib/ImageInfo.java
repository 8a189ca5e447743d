package com.xk72.charles.gui.lib;

import java.io.*;
import java.util.Iterator;

import javax.imageio.*;
import javax.imageio.stream.ImageInputStream;

public class ImageInfo {
    private int width = -1;
    private int height = -1;

    public void EuUz(InputStream in) throws IOException {
        ImageInputStream stream = ImageIO.createImageInputStream(in);
        try {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(stream);
            ImageReader reader = readers.hasNext() ? readers.next() : null;
            if (reader != null) {
                reader.setInput(stream);
                width = reader.getWidth(0);
                height = reader.getHeight(0);
                reader.dispose();
            }
        } catch (IOException e) {
            width = -1;
        } finally {
            stream.close();
        }
    }

    public boolean EuUz() {
        return width >= 0;
    }

    public int scMU() {
        return width;
    }

    public int LmLY() {
        return height;
    }
}
