/*
 * Encrypts text with AES/CBC/PKCS5Padding under a fixed key and IV, Base64-encodes the ciphertext,
 * then writes each byte of that Base64 text as two hex digits joined by 'X'. decryptAES runs the
 * chain backwards: it splits on 'X', rebuilds the Base64 text, decodes it, decrypts with the same
 * key and IV, and reads the result as UTF-8.
 */
package com.zenlemex.until;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Encryption {
	
	/**
	 * AES加密（密匙16字节、偏移量16字节）
	 * @return Base64编码后再转为十六进制的文本
	 * @throws Exception
	 */
	public static String encryptAES(String data) throws Exception {
        byte[] dataBytes = data.getBytes("UTF-8");
        
        // getBytes uses the platform charset, and the key must come out as 16, 24 or 32 bytes or
        // cipher.init throws.
        byte[] keyBytes = KEY_STRING.getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");
        
        // CBC needs exactly 16 IV bytes, and decryptAES must use the same IV to recover the first
        // block.
        byte[] ivBytes = IV_STRING.getBytes();
        IvParameterSpec iv = new IvParameterSpec(ivBytes);
        
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
        byte[] encryptAESBytes = cipher.doFinal(dataBytes);
        String encryptAESString = Base64.encodeToString(encryptAESBytes, Base64.DEFAULT);
        // Example: Base64.DEFAULT gives "QQ==\n" for one cipher block's worth, which becomes
        // "51X51X3DX3DX0A".
        return str2HexStr(encryptAESString);
    }
	
	/**
	 * AES解密（密匙16字节、偏移量16字节）
	 * @return 解密之后的文本
	 * @throws Exception
	 */
    public static String decryptAES(String data) throws Exception {
    	String encryptAES = hexStr2Str(data);
    	byte[] encryptAESBytes = Base64.decode(encryptAES, Base64.DEFAULT);
    	
    	byte[] keyBytes = KEY_STRING.getBytes();
    	SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");
    	
    	byte[] ivBytes = IV_STRING.getBytes();
    	IvParameterSpec iv = new IvParameterSpec(ivBytes);
        
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
        
        byte[] dataBytes = cipher.doFinal(encryptAESBytes);
        return new String(dataBytes, "UTF-8");
    }
    
    
    
    private static String str2HexStr(String str){
    	char[] chars = "0123456789ABCDEF".toCharArray();
    	StringBuilder sb = new StringBuilder("");
    	byte[] bs = str.getBytes();
    	for (int i = 0; i < bs.length; i++) {
    		// High nibble first, then low nibble, so 0x51 becomes '5' then '1'.
    		sb.append(chars[(bs[i] & 0xF0) >> 4]);
    		sb.append(chars[bs[i] & 0x0F]);
    		if ((i + 1) != bs.length) {
    			sb.append("X");
			}
    	}
    	return sb.toString();
    }
    
    private static String hexStr2Str(String hexa){
    	//hexa是Hex即16进制,用ASCALL码表示的就是String了,下面的方法就是16进制转字符串
    	String[] for16 = hexa.split("X");
    	StringBuilder sb = new StringBuilder();
    	for(String s:for16){
    		int valuei = Integer.parseInt(s, 16);
    		// Drops control characters such as the line break (value 10) that Base64.DEFAULT
    		// appends, which Base64.decode does not need.
    		if (valuei >= 32 && valuei != 127) {//32是空格,127是DEL
    			sb.append((char) valuei);
			} 
    	}
    	return sb.toString();
    }
    

    
    
	private static final String KEY_STRING = "YOUR-AES-KEY-16B";
	private static final String IV_STRING = "16-Bytes--String";

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized Encryption getInstance(){    
        if(mInstance==null){    
        	mInstance=new Encryption();    
        }    
        return mInstance;    
    } 
    
    private static volatile Encryption mInstance = null;
}
