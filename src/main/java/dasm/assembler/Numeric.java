package dasm.assembler;

/**
 * Class to deal with simple string translation, includes some simple hack
 * arithmetic methods.
 */
public class Numeric {
    
    /**
     * Left justification of a string -- pad on the right up to n
     * 
     * @param s a string
     * @param n target length
     * @return the string, padded if shorter than n
     */       
    public static String Ljust(String s, int n) {
        String res=s;
        if(s.length()<n) {
            char[] cbuf=new char[n-s.length()];
            for(int i=0; i<cbuf.length; i++) {
                cbuf[i]=' ';
            }
            String ex=new String(cbuf);
            res=s+ex;
        }
        return res;
    }
    
    /**
     * Right justification of a string -- pad on the left up to n characters
     * 
     * @param s source string
     * @param n target length
     * @return the string, left padded if shorter than n
     */
    public static String Rjust(String s, int n) {
        String res=s;
        if(s.length()<n) {
            char[] cbuf=new char[n-s.length()];
            for(int i=0; i<cbuf.length; i++) {
                cbuf[i]=' ';
            }
            String ex=new String(cbuf);
            res=ex+s;
        }
        return res;    
    }
    
    /**
     * Characters used when imaging numbers 
     */
    
    private static final char[] DIGIT={'0','1','2','3','4','5','6','7',
        '8','9','A','B','C','D','E','F','G','H','I','J','K','L',
        'M','N','O','P','Q','R','S','T','U','V','U','V','W','X',
        'Y','Z'};
        
    /**
     * Print an integer as an 8 character hex string
     * 
     * @param val an integer to print
     * @return hex string 
     */
    public static String image(int val) {
        StringBuffer sb=new StringBuffer();
        // The shifts are arithmetic, but the 0xf mask keeps every index within 0 to 15; -1 prints
        // as FFFFFFFF.
        sb.append(DIGIT[(val>>28)&0xf]);
        sb.append(DIGIT[(val>>24)&0xf]);
        sb.append(DIGIT[(val>>20)&0xf]);
        sb.append(DIGIT[(val>>16)&0xf]);
        sb.append(DIGIT[(val>>12)&0xf]);
        sb.append(DIGIT[(val>>8)&0xf]);
        sb.append(DIGIT[(val>>4)&0xf]);
        sb.append(DIGIT[val&0xf]);
        return sb.toString();
    }
    
    /**
     * Print a byte as a 2 character hex string
     * 
     * @param val a byte to print
     * @return hex string
     */
    public static String image(byte val) {
        StringBuffer sb=new StringBuffer();
        // The byte is sign-extended before the shift; masking gives the right nibble, so -1 prints
        // as FF.
        sb.append(DIGIT[(val>>4)&0xf]);
        sb.append(DIGIT[val&0xf]);
        return sb.toString();
    }
    
    /**
     * Print a short as a 4 character hex string
     * 
     * @param val a short
     * @return hex string
     */
    public static String image(short val) {
        StringBuffer sb=new StringBuffer();
        sb.append(DIGIT[(val>>12)&0xf]);
        sb.append(DIGIT[(val>>8)&0xf]);
        sb.append(DIGIT[(val>>4)&0xf]);
        sb.append(DIGIT[val&0xf]);
        return sb.toString();
    }
    
    /**
     * Helper for the image(long) method
     * 
     * @param value a long
     * @return a string, big endian format
     */
    private static String imageDig(long value) {
        // Recursion emits the most significant digit first: 0x1A gives imageDig(1)+"A", which is
        // "1A".
        if(value<0x10) {
            return ""+"0123456789ABCDEF".charAt((int)(value&0xf));
        }
        else {
            return imageDig(value/0x10)+
                           "0123456789ABCDEF".charAt((int)(value%0x10));
        }
    }  
    
    /**
     * Print a long as a hex string without leading zeros, prepended with
     * a minus sign if negative
     * 
     * @param value a long to print
     * @return an image of the argument
     */
    public static String image(long value) {
        if(value>=0) {
            return imageDig(value);
        }
        else {
            // Long.MIN_VALUE stays negative when negated, so the digits are taken as unsigned.
            return '-'+Long.toHexString(-value).toUpperCase();
        }
    }

    
    /**
     * Set of methods to determine if a Java long will fit in a given 
     * Java sized word, signed or unsigned, and to truncate it to that size;
     * they throw if the value does not fit
     */
    
    /**
     * Unsigned byte
     *
     * @param l a long to squash down to byte range.
     * @return value to fit in unsigned byte if possible
     * @exception on fail
     */
    public static byte unsByte(long l) throws DasmExcep {
        if(l<0) {
            throw new DasmExcep(DasmExcep.Overflow);
        }
        else if((l>>8)>0) {
            throw new DasmExcep(DasmExcep.Overflow);
        }
        else {
            return (byte)(l&0xffL);
        }
    }
    
    /**
     * Signed byte
     *
     * @param l a long to represent in byte form
     * @return value that fits in signed byte if legal
     * @exception on fail
     */
    public static byte sgnByte(long l) throws DasmExcep {
        if(l>=0) {
            if((l>>7)>0) {
                throw new DasmExcep(DasmExcep.Overflow);
            }
        }
        else {
            // For negative l, ~l is at most 127 exactly when l is at least -128; -128 passes and
            // -129 fails.
            if((~l>>7)>0) {
                throw new DasmExcep(DasmExcep.Overflow);
            }    
        }
        return (byte)(l&0xffL);
    }
    
    /**
     * Unsigned half word
     *
     * @param l source
     * @return unsigned value that a half word can hold
     * @exception if none exists
     */
    public static short unsHalf(long l) throws DasmExcep {
        if(l>=0) {
            if(l!=(l&0xffffL)) {
                throw new DasmExcep(DasmExcep.Overflow);
            }
        }
        else {
            // Negative values pass only if bits 16 to 31 are all set and the bits above them are
            // clear.
            if((l-(l&0xffffL))!=~0xffffffffL) {
                throw new DasmExcep(DasmExcep.Overflow);
            }
        }
        return (short)(l&0xffffL);
    }
    
    /**
     * Signed half word
     *
     * @param l source
     * @return signed value that a half word can hold
     * @exception if none exists
     */
    public static short sgnHalf(long l) throws DasmExcep {
        // Positive input may be a plain 0..32767 value, or have bits 15 to 31 all set; for example
        // 0xFFFF8000 maps to -32768.
        long okPosMask=0xffff8000L;
        long okNegMask=0xffffffff00000000L;
        if(l>=0) {
            long h=l&~(long)0x7fff;
            if(h!=0&&h!=okPosMask) {
                throw new DasmExcep(DasmExcep.Overflow);
            }
        }
        else {
            long h=l&~(long)0x7fff;
            if(h!=-32768L&&h!=okNegMask) {
                throw new DasmExcep(DasmExcep.Overflow);
            }
        }
        // Keeps the low 16 bits; the cast gives back the signed value.
        return (short)(l&0xffffl);
    }
    
    /**
     * Unsigned word
     *
     * @param l source
     * @return unsigned value that a word can hold
     * @exception if none exists
     */
    public static int unsWord(long l) throws DasmExcep {
        if(l<0) {
            throw new DasmExcep(DasmExcep.Overflow);
        }
        else if((l>>32)>0) {
            throw new DasmExcep(DasmExcep.Overflow);
        }
        else {
            return (int)(l&0xffffffffL);
        }
    }
    
    /**
     * Signed word
     *
     * @param l source
     * @return signed value that a word can hold
     * @exception if none exists
     */
    public static int sgnWord(long l) throws DasmExcep {
        if(l>=0L) {
            if((l>>31)>0L) {
                throw new DasmExcep(DasmExcep.Overflow);
            }
        }
        else {
            if((~l>>31)>0) {
                throw new DasmExcep(DasmExcep.Overflow);
            }    
        }
        return (int)(l&0xffffffffL);
    }
    
    /**
     * Sign for a variable size field
     * 
     * @param l source
     * @param wid         // size of field
     * @return the low wid bits of the value, if it fits a signed field of that size
     * @exception if none exists
     */
    public static int sgnVar(long l, int wid) throws DasmExcep {
        if(l>=0) {
            // wid must be 1 to 63; for wid 8 the range is -128 to 127. The result holds the low
            // wid bits, not sign-extended.
            if((l>>(wid-1))>0) {
                throw new DasmExcep(DasmExcep.Overflow);
            }
        }
        else {
            if((~l>>(wid-1))>0) {
                throw new DasmExcep(DasmExcep.Overflow);
            }    
        }
        // For wid 8, -1 comes out as 0xFF, which is 255.
        long mask=((long)1<<wid)-1;
        return (int)(l&mask);
    }
    
    /**
     * Homemade left shift
     * 
     * @param a source
     * @param b amount to shift by
     * @return a left shifted by b
     */
    public static long lsh(long a, long b) {
          if(b<0L) {
              return rsh(a,-b);
          }
          // Doubling overflows silently, and the loop repeats b times, so a large count runs long.
          for(int i=0; i<b; i++) {
              a*=2L;
          }
          return a;
    }
    
    /**
     * Home made right shift, by repeated division
     *
     * @param a source
     * @param b amount to shift by
     * @return a shifted right by b
     */
    public static long rsh(long a, long b) {
         if(b<0L) {
             return lsh(a, -b);
         }
         // Division rounds toward zero, so rsh(-3,1) is -1, where -3>>1 in Java is -2.
         for(int i=0; i<b; i++) {
             a/=2L;
         }
         return a;
    }
}
