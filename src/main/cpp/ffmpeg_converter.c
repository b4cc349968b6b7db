/*
 * JNI library of com.taldalia.ffmpeg.FFmpegConverter: decodes the video stream of a file and
 * encodes at most the asked seconds of it with libx264 into a raw Annex-B .h264 file.
 */
#include <jni.h>
#include <stdio.h>
#include <libavcodec/avcodec.h>
#include <libavformat/avformat.h>
#include <libavutil/frame.h>
#include <libswscale/swscale.h>

#define ERR_OPEN_INPUT -1
#define ERR_NO_VIDEO -2
#define ERR_DECODER -3
#define ERR_ENCODER -4
#define ERR_OUTPUT -5
#define ERR_SCALE -6
#define ERR_CALLBACK -7

typedef struct {
    JNIEnv *env;
    jobject callback;
    jmethodID on_progress;
    int progress;
    AVCodecContext *dec, *enc;
    struct SwsContext *sws;
    AVFrame *scaled;
    AVPacket *out_pkt;
    FILE *out;
    AVRational in_tb;
    int64_t start, limit, total; /* in the input stream's time base */
    int64_t next_pts;
    int done;
} Conv;

/* Calls callback.onProgress when the percentage grows. */
static int report(Conv *c, int progress) {
    if (progress <= c->progress) return 0;
    c->progress = progress;
    (*c->env)->CallVoidMethod(c->env, c->callback, c->on_progress, progress);
    return (*c->env)->ExceptionCheck(c->env) ? ERR_CALLBACK : 0;
}

/* Sends one frame (NULL flushes) to the encoder and writes every packet it gives back. */
static int encode(Conv *c, AVFrame *frame) {
    int ret = avcodec_send_frame(c->enc, frame);
    if (ret < 0) return ERR_ENCODER;
    while ((ret = avcodec_receive_packet(c->enc, c->out_pkt)) >= 0) {
        size_t size = c->out_pkt->size;
        size_t written = fwrite(c->out_pkt->data, 1, size, c->out);
        av_packet_unref(c->out_pkt);
        if (written != size) return ERR_OUTPUT;
    }
    return ret == AVERROR(EAGAIN) || ret == AVERROR_EOF ? 0 : ERR_ENCODER;
}

/* Stops at the limit, else converts the frame to the encoder's size and format and encodes it. */
static int take_frame(Conv *c, AVFrame *frame) {
    int64_t pts = frame->best_effort_timestamp;
    if (pts == AV_NOPTS_VALUE) pts = c->start + av_rescale_q(c->next_pts, c->enc->time_base, c->in_tb);
    if (pts - c->start >= c->limit) {
        c->done = 1;
        return 0;
    }
    c->sws = sws_getCachedContext(c->sws, frame->width, frame->height, frame->format,
                                  c->enc->width, c->enc->height, AV_PIX_FMT_YUV420P,
                                  SWS_BILINEAR, NULL, NULL, NULL);
    if (!c->sws || av_frame_make_writable(c->scaled) < 0) return ERR_SCALE;
    sws_scale(c->sws, (const uint8_t *const *) frame->data, frame->linesize, 0, frame->height,
              c->scaled->data, c->scaled->linesize);
    c->scaled->pts = c->next_pts++;
    int ret = encode(c, c->scaled);
    if (ret < 0) return ret;
    int64_t progress = (pts - c->start) * 100 / c->total;
    return report(c, progress < 0 ? 0 : progress > 99 ? 99 : (int) progress);
}

/* Sends one packet (NULL flushes) to the decoder and takes every frame it gives back. */
static int decode(Conv *c, AVPacket *pkt, AVFrame *frame) {
    int ret = avcodec_send_packet(c->dec, pkt);
    if (ret < 0) return ERR_DECODER;
    while (!c->done && (ret = avcodec_receive_frame(c->dec, frame)) >= 0) {
        ret = take_frame(c, frame);
        av_frame_unref(frame);
        if (ret < 0) return ret;
    }
    return c->done || ret == AVERROR(EAGAIN) || ret == AVERROR_EOF ? 0 : ERR_DECODER;
}

JNIEXPORT jint JNICALL
Java_com_taldalia_ffmpeg_FFmpegConverter_convertMp4ToH264(JNIEnv *env, jobject thiz,
                                                          jstring input_path, jstring output_path,
                                                          jint duration_seconds, jobject callback) {
    const char *in_path = (*env)->GetStringUTFChars(env, input_path, NULL);
    const char *out_path = (*env)->GetStringUTFChars(env, output_path, NULL);
    Conv c = {.env = env, .callback = callback, .progress = -1};
    c.on_progress = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, callback), "onProgress", "(I)V");
    AVFormatContext *ifmt = NULL;
    const AVCodec *decoder = NULL, *encoder = avcodec_find_encoder_by_name("libx264");
    AVPacket *pkt = av_packet_alloc();
    AVFrame *frame = av_frame_alloc();
    c.out_pkt = av_packet_alloc();
    c.scaled = av_frame_alloc();
    int ret, index;

    if (avformat_open_input(&ifmt, in_path, NULL, NULL) < 0 || avformat_find_stream_info(ifmt, NULL) < 0) {
        ret = ERR_OPEN_INPUT;
        goto end;
    }
    index = av_find_best_stream(ifmt, AVMEDIA_TYPE_VIDEO, -1, -1, &decoder, 0);
    if (index < 0) {
        ret = index == AVERROR_DECODER_NOT_FOUND ? ERR_DECODER : ERR_NO_VIDEO;
        goto end;
    }
    AVStream *st = ifmt->streams[index];
    c.dec = avcodec_alloc_context3(decoder);
    if (!c.dec || avcodec_parameters_to_context(c.dec, st->codecpar) < 0
        || avcodec_open2(c.dec, decoder, NULL) < 0) {
        ret = ERR_DECODER;
        goto end;
    }

    // libx264 wants even sizes for yuv420p; the encoder's time base counts frames
    AVRational fps = av_guess_frame_rate(ifmt, st, NULL);
    if (fps.num <= 0 || fps.den <= 0) fps = (AVRational) {25, 1};
    c.enc = encoder ? avcodec_alloc_context3(encoder) : NULL;
    if (!c.enc) {
        ret = ERR_ENCODER;
        goto end;
    }
    c.enc->width = c.scaled->width = c.dec->width & ~1;
    c.enc->height = c.scaled->height = c.dec->height & ~1;
    c.enc->pix_fmt = c.scaled->format = AV_PIX_FMT_YUV420P;
    c.enc->time_base = av_inv_q(fps);
    c.enc->framerate = fps;
    if (avcodec_open2(c.enc, encoder, NULL) < 0 || av_frame_get_buffer(c.scaled, 0) < 0) {
        ret = ERR_ENCODER;
        goto end;
    }
    if (!(c.out = fopen(out_path, "wb"))) {
        ret = ERR_OUTPUT;
        goto end;
    }

    c.in_tb = st->time_base;
    c.start = st->start_time != AV_NOPTS_VALUE ? st->start_time : 0;
    c.limit = av_rescale_q(duration_seconds, (AVRational) {1, 1}, st->time_base);
    int64_t length = st->duration > 0 ? st->duration
            : ifmt->duration > 0 ? av_rescale_q(ifmt->duration, AV_TIME_BASE_Q, st->time_base) : 0;
    c.total = length > 0 && length < c.limit ? length : c.limit > 0 ? c.limit : 1;
    if ((ret = report(&c, 0)) < 0) goto end;

    while (!c.done && av_read_frame(ifmt, pkt) >= 0) {
        ret = pkt->stream_index == index ? decode(&c, pkt, frame) : 0;
        av_packet_unref(pkt);
        if (ret < 0) goto end;
    }
    if ((!c.done && (ret = decode(&c, NULL, frame)) < 0) || (ret = encode(&c, NULL)) < 0) goto end;
    ret = fclose(c.out) == 0 ? 0 : ERR_OUTPUT;
    c.out = NULL;
    if (ret == 0) ret = report(&c, 100);

end:
    if (c.out) fclose(c.out);
    sws_freeContext(c.sws);
    av_frame_free(&c.scaled);
    av_frame_free(&frame);
    av_packet_free(&c.out_pkt);
    av_packet_free(&pkt);
    avcodec_free_context(&c.enc);
    avcodec_free_context(&c.dec);
    avformat_close_input(&ifmt);
    (*env)->ReleaseStringUTFChars(env, input_path, in_path);
    (*env)->ReleaseStringUTFChars(env, output_path, out_path);
    return ret;
}

JNIEXPORT jstring JNICALL
Java_com_taldalia_ffmpeg_FFmpegConverter_getFFmpegVersion(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, av_version_info());
}
