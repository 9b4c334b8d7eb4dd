/*
 * Base for block codecs in which a subclass supplies encodeInternal, decodeInternal and
 * isInAlphabet, while this class runs whole-array conversion and owns the growable output buffer.
 * encode and decode each make a fresh CodecContext and feed the whole input once. They then call
 * the internal method again with length EOF to mark the end of input. Finally they copy everything
 * written up to writePos into a new exact-size array through readResults. Subclasses get writable
 * room through getBuffer, and the constructor fixes the block sizes and line wrapping that
 * getEncodedLength uses.
 */
package com.calvero.common.utils;

/**
 * 抽象转换基类
 */
public abstract class BaseNCodec {

    /**
     * Passed as the length to the internal methods to mark end of input; readResults also returns
     * it when nothing is buffered and eof is set.
     */
    static final int EOF = -1;

    public static final int MIME_LINE_LENGTH = 76;
    public static final int CHUNK_SIZE = 64;

    private static final int MASK_BITS = 2;
    private static final int DEFAULT_BUFFER_SIZE = 8192;

    protected static final int EIGHT_BIT_MASK = 0xFF;
    protected static final byte PAD_DEFAULT = '=';

    /**
     * padValue is always '=', while pad can be set through the five-argument constructor;
     * containsAlphabetOrPad compares against pad.
     */
    protected final byte padValue = PAD_DEFAULT;
    private final int unencodedBlockSize;
    private final int encodedBlockSize;
    protected final int encodedLineLength;
    private final int chunkSeparatorLength;

    /**
     * 字符串末尾位数填充
     */
    protected final byte pad;

    protected BaseNCodec(int unencodedBlockSize, int encodedBlockSize, int lineLength, int chunkSeparatorLength) {
        this(unencodedBlockSize, encodedBlockSize, lineLength, chunkSeparatorLength, PAD_DEFAULT);
    }

    //-------------------------------------------------- 工具方法   start ----------------------------------------------
    private byte[] resizeBuffer(CodecContext context) {
        // The first use allocates getDefaultBufferSize() bytes and resets both positions; later
        // calls double the length and keep the contents and positions, so 8192 becomes 16384.
        if (context.buffer == null) {
            context.buffer = new byte[getDefaultBufferSize()];
            context.writePos = 0;
            context.readPos = 0;
        } else {
            byte[] b = new byte[context.buffer.length * 2];
            System.arraycopy(context.buffer, 0, b, 0, context.buffer.length);
            context.buffer = b;
        }
        return context.buffer;
    }

    /**
     * Bytes written but not yet read; 0 once readResults has released the buffer.
     */
    int available(CodecContext context) {
        if (context.buffer != null) {
            return context.writePos - context.readPos;
        }
        return 0;
    }

    /**
     * 判断是否包含填充字符或字母表中的字符
     *
     * @param arrayOctet
     * @return
     */
    protected boolean containsAlphabetOrPad(byte[] arrayOctet) {
        if (arrayOctet == null) {
            return false;
        }

        // Returns true as soon as any single byte is the pad or an alphabet byte, not only when
        // all of them are.
        for (byte element : arrayOctet) {
            if (this.pad == element || isInAlphabet(element)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 编码
     *
     * @param pArray
     * @return
     */
    public byte[] encode(byte[] pArray) {
        // Null or empty input is returned as the same reference.
        if (pArray == null || pArray.length == 0) {
            return pArray;
        }
        CodecContext context = new CodecContext();
        encodeInternal(pArray, 0, pArray.length, context);
        // The second call with EOF lets the subclass flush a partial block, and whatever it writes
        // is counted in writePos.
        encodeInternal(pArray, 0, EOF, context);
        // readPos is still 0 on a fresh context, so writePos equals the number of bytes produced.
        int size = context.writePos;
        byte[] result = new byte[size];
        readResults(result, 0, size, context);
        return result;
    }

    /**
     * 解码
     *
     * @param pArray
     * @return
     */
    public byte[] decode(byte[] pArray) {
        if (pArray == null || pArray.length == 0) {
            return pArray;
        }
        CodecContext context = new CodecContext();
        decodeInternal(pArray, 0, pArray.length, context);
        decodeInternal(pArray, 0, EOF, context);

        int resultSize = context.writePos - context.readPos;
        byte[] result = new byte[resultSize];
        readResults(result, 0, resultSize, context);
        return result;
    }

    protected byte[] getBuffer(int minCapacity, CodecContext context) {
        byte[] buffer = context.buffer;
        // Grows when the space after writePos is below minCapacity, by one doubling per call.
        if (buffer == null || buffer.length < context.writePos + minCapacity) {
            return resizeBuffer(context);
        }
        return buffer;
    }

    public long getEncodedLength(byte[] pArray) {
        // Rounds up to whole blocks, then adds one separator per started line. With 3-byte to
        // 4-char blocks, 10 bytes give 16 chars; a line length of 76 and a separator of 2 add 2
        // more, for 18.
        long len = ((pArray.length + unencodedBlockSize - 1) / unencodedBlockSize) * encodedBlockSize;
        if (encodedLineLength > 0) {
            len += ((len + encodedLineLength - 1) / encodedLineLength) * chunkSeparatorLength;
        }
        return len;
    }

    boolean hasBuffer(CodecContext context) {
        return context.buffer != null;
    }

    int readResults(byte[] b, int bPos, int bAvail, CodecContext context) {
        if (context.buffer != null) {
            int len = Math.min(available(context), bAvail);
            System.arraycopy(context.buffer, context.readPos, b, bPos, len);
            context.readPos += len;
            // Once everything has been read the buffer is dropped, so hasBuffer turns false and
            // the next getBuffer allocates afresh.
            if (context.readPos >= context.writePos) {
                context.buffer = null;
            }
            return len;
        }
        return context.eof ? EOF : 0;
    }

    /**
     * Per-call mutable state; encode and decode each create their own, so those calls share
     * nothing through it.
     */
    static class CodecContext {

        byte[] buffer;

        int modulus;
        boolean eof;

        int currentLine;
        int writePos;
        long bitWorkArea;
        int workArea;
        int readPos;
    }

    protected BaseNCodec(int unencodedBlockSize, int encodedBlockSize, int lineLength, int chunkSeparatorLength, byte pad) {
        this.unencodedBlockSize = unencodedBlockSize;
        this.encodedBlockSize = encodedBlockSize;
        boolean useChunking = lineLength > 0 && chunkSeparatorLength > 0;
        // Line length is rounded down to whole encoded blocks: with 4-char blocks 76 stays 76 and
        // 78 becomes 76. Without both a positive line length and a positive separator it is 0, and
        // getEncodedLength then adds no separators.
        this.encodedLineLength = useChunking ? (lineLength / encodedBlockSize) * encodedBlockSize : 0;
        this.chunkSeparatorLength = chunkSeparatorLength;

        this.pad = pad;
    }

    abstract void encodeInternal(byte[] pArray, int i, int length, CodecContext context);

    abstract void decodeInternal(byte[] pArray, int i, int length, CodecContext context);

    protected int getDefaultBufferSize() {
        return DEFAULT_BUFFER_SIZE;
    }

    protected abstract boolean isInAlphabet(byte value);
}
