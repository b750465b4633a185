// Stand-in for the Aliyun short-video SDK's crop parameters: where a CropTask writes its output,
// and at what size.
package com.aliyun.crop;

public class CropParam {
    private final String outputPath;
    private final int outputWidth;
    private final int outputHeight;

    public CropParam(String outputPath, int outputWidth, int outputHeight) {
        this.outputPath = outputPath;
        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public int getOutputHeight() {
        return outputHeight;
    }
}
