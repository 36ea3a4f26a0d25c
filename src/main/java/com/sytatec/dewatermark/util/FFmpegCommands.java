/*
 * Builds FFmpeg argument arrays with RxFFmpeg's command list, one static method per edit. The
 * edits are trim, join, crop, volume, scale, speed, overlay, cover art, flip and re-mux. Options
 * placed before an -i apply to that input, and the last path is the output. Values are spliced in
 * verbatim, so callers must pass strings in FFmpeg's own syntax.
 */
package com.sytatec.dewatermark.util;

import android.util.Log;

import io.microshow.rxffmpeg.RxFFmpegCommandList;

public class FFmpegCommands {

    /**
     * -ss and -to come before -i, so they seek in the input. -codec copy writes the streams
     * without re-encoding. For example, "00:00:05" to "00:00:12" keeps seven seconds.
     */
    public static String[] cutVideo(String srcPath,String outPath,String startTime,String endTime) {
        Log.i("123456",startTime+":::"+endTime);
        RxFFmpegCommandList commandList = new RxFFmpegCommandList();
        commandList.append("-ss");
        commandList.append(startTime);
        commandList.append("-to");
        commandList.append(endTime);
        commandList.append("-accurate_seek");
        commandList.append("-i");
        commandList.append(srcPath);
        commandList.append("-codec");
        commandList.append("copy");
        commandList.append(outPath);
        return commandList.build();
    }

    /**
     * Uses the concat demuxer: newFileListPath names a text file that lists the inputs, and -safe
     * 0 allows absolute paths in that list. Streams are copied, so the inputs need matching
     * codecs.
     */
    public static String[] concatVideos(String outPath,String newFileListPath){
        RxFFmpegCommandList list = new RxFFmpegCommandList();
        list.append("-f");
        list.append("concat");
        list.append("-safe");
        list.append("0");
        list.append("-i");
        list.append(newFileListPath);
        list.append("-c");
        list.append("copy");
        list.append(outPath);
        return list.build();
    }

    /**
     * cropParams is the crop filter's w:h:x:y argument. For example, "640:360:0:60" keeps a
     * 640x360 window that starts 60 pixels down.
     */
    public static String[] cropVideo(String srcPath,String outPath,String cropParams){
        RxFFmpegCommandList list = new RxFFmpegCommandList();
        list.append("-i");
        list.append(srcPath);
        list.append("-strict");
        list.append("-2");
        list.append("-vf");
        list.append("crop=" + cropParams);
        list.append(outPath);
        return list.build();
    }

    /**
     * volume is a gain for the audio filter: "0.5" halves the amplitude and "2" doubles it.
     */
    public static String[] adjustVolume(String srcPath,String outPath,String volume){
        RxFFmpegCommandList list = new RxFFmpegCommandList();
        list.append("-i");
        list.append(srcPath);
        list.append("-filter:a");
        list.append("volume=" + volume);
        list.append(outPath);
        return list.build();
    }

    /**
     * scale=-2:H sets the height and picks an even width that keeps the aspect ratio, so "720" on
     * a 1920x1080 source gives 1280x720. quality is in kilobits, so "1500" becomes "1500k".
     */
    public static String[] scaleVideo(String srcPath,String outPath,String dimension1,String dimension2,String quality){
        RxFFmpegCommandList list = new RxFFmpegCommandList();
        list.append("-i");
        list.append(srcPath);
        list.append("-vf");
        list.append("scale=-2:" +dimension2);
        list.append("-b");
        list.append(quality + "k");
        list.append(outPath);
        return list.build();
    }

    /**
     * setpts divides the video timestamps by the factor and atempo speeds the audio by the same
     * factor, so "2" plays twice as fast. [0:a] requires the source to have an audio stream.
     */
    public static String[] changeSpeed(String srcPath,String outPath,String speedParams){
        RxFFmpegCommandList list = new RxFFmpegCommandList();
        list.append("-i");
        list.append(srcPath);
        list.append("-filter_complex");
        list.append("[0:v]setpts=PTS/" + speedParams + "[v];[0:a]atempo=" + speedParams + "[a]");
        list.append("-map");
        list.append("[v]");
        list.append("-map");
        list.append("[a]");
        list.append("-preset");
        list.append("superfast");
        list.append(outPath);
        return list.build();
    }

    /**
     * The overlay filter draws the second input on the first. overlayParams gives the position,
     * e.g. "10:10" puts the image ten pixels in from the top-left corner.
     */
    public static String[] overlayImage(String srcPath,String outPath,String overlay,String overlayParams){
        RxFFmpegCommandList list = new RxFFmpegCommandList();
        list.append("-i");
        list.append(srcPath);
        list.append("-i");
        list.append(overlay);
        list.append("-filter_complex");
        list.append("[0:v]scale=iw:ih[outv0];[1:0]scale=iw:ih[outv1];[outv0][outv1]overlay=" + overlayParams);
        list.append("-preset");
        list.append("superfast");
        list.append(outPath);
        return list.build();
    }

    /**
     * Maps every stream of both inputs and copies them. Only the second video stream, the cover,
     * is re-encoded as PNG and marked attached_pic.
     */
    public static String[] attachCoverImage(String srcPath,String outPath,String cover){
        RxFFmpegCommandList list = new RxFFmpegCommandList();
        list.append("-i");
        list.append(srcPath);
        list.append("-i");
        list.append(cover);
        list.append("-map");
        list.append("0");
        list.append("-map");
        list.append("1");
        list.append("-c");
        list.append("copy");
        list.append("-c:v:1");
        list.append("png");
        list.append("-disposition:v:1");
        list.append("attached_pic");
        list.append(outPath);
        return list.build();
    }

    /**
     * The horizontal case mirrors each pixel from column W-1-X. The comma is backslash-escaped so
     * the filter parser does not split on it.
     */
    public static String[] flipVideo(String srcPath,String outPath,boolean isHorizontal){
        RxFFmpegCommandList list = new RxFFmpegCommandList();
        list.append("-i");
        list.append(srcPath);
        list.append("-vf");
        if (isHorizontal) {
            list.append("geq=p(W-1-X\\,Y)");
        } else {
            list.append("vflip");
        }
        list.append(outPath);
        return list.build();
    }

    /**
     * When transCoding is false, streams are copied into the new container. When it is true,
     * FFmpeg re-encodes with its default codecs for outPath's extension.
     */
    public static String[] transcode(String path,String outPath,boolean transCoding){
        RxFFmpegCommandList list = new RxFFmpegCommandList();
        list.append("-i");
        list.append(path);
        if (!transCoding) {
            list.add("-c");
            list.add("copy");
        }
        list.append(outPath);
        return list.build();
    }
}
