package com.fenrovio.chat.wallet.sdk.oauth

import android.util.Base64
import android.util.Log
import java.security.MessageDigest
import java.security.SecureRandom

/**
 * PKCE (Proof Key for Code Exchange) 辅助工具类
 * 
 * 实现 RFC 7636 规范，生成 code_verifier 和 code_challenge
 * 用于增强 OAuth 授权码流程的安全性
 */
object PKCEHelper {
    
    private const val TAG = "PKCEHelper"
    
    // 字符集：大写字母、小写字母、数字、连字符、点、下划线、波浪号
    // RFC 7636 要求：允许使用字符 [A-Z] / [a-z] / [0-9] / - / . / _ / ~
    private const val ALLOWED_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-._~"
    
    // code_verifier 长度：43-128 个字符（推荐使用 128 字符以获得最大熵）
    // RFC 7636 要求：43-128 个字符
    private const val CODE_VERIFIER_LENGTH = 128
    
    /**
     * 生成 code_verifier（RFC 7636）
     * 
     * 使用加密安全的随机数生成器生成 43-128 个字符的随机字符串。
     * 推荐使用 128 字符以获得最大熵（最安全）。
     * 
     * @return code_verifier 字符串（43-128 个字符，字符集：[A-Z] / [a-z] / [0-9] / - / . / _ / ~）
     */
    fun generateCodeVerifier(): String {
        val random = SecureRandom()
        val codeVerifier = StringBuilder(CODE_VERIFIER_LENGTH)
        
        repeat(CODE_VERIFIER_LENGTH) {
            // 66 allowed characters give about 6.04 bits each, so 128 picks carry about 773 bits.
            val randomIndex = random.nextInt(ALLOWED_CHARS.length)
            codeVerifier.append(ALLOWED_CHARS[randomIndex])
        }
        
        val result = codeVerifier.toString()
        // Only the length is logged, never the verifier itself.
        Log.d(TAG, "✓ 生成 code_verifier (长度: ${result.length})")
        return result
    }
    
    /**
     * 生成 code_challenge（RFC 7636）
     * 
     * 使用 SHA-256 算法对 code_verifier 进行哈希，然后进行 Base64URL 编码（无填充）。
     * 
     * 公式：code_challenge = BASE64URL(SHA256(ASCII(code_verifier)))
     * 
     * @param codeVerifier code_verifier 字符串
     * @return code_challenge 字符串（Base64URL 编码，无填充）
     * @throws Exception 如果生成失败
     */
    fun generateCodeChallenge(codeVerifier: String): String {
        return try {
            // 1. 使用 SHA-256 算法对 code_verifier 进行哈希
            val digest = MessageDigest.getInstance("SHA-256")
            // Every verifier character is ASCII, so each one maps to a single byte here.
            val hash = digest.digest(codeVerifier.toByteArray(Charsets.US_ASCII))
            
            // 2. 使用 Base64URL 编码（无填充）
            // Base64URL 与 Base64 的区别：
            // - 使用 - 替代 +
            // - 使用 _ 替代 /
            // - 无填充字符 =
            val codeChallenge = Base64.encodeToString(
                hash,
                Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING
            )
            
            Log.d(TAG, "✓ 生成 code_challenge: ${codeChallenge.take(20)}...")
            codeChallenge
        } catch (e: Exception) {
            Log.e(TAG, "✗ 生成 code_challenge 失败", e)
            // Callers get a plain Exception with only the original message; the full stack trace
            // is logged on the line above.
            throw Exception("生成 PKCE code challenge 失败: ${e.message}")
        }
    }
    
    /**
     * 生成 PKCE 参数对
     * 
     * 同时生成 code_verifier 和 code_challenge，返回一个包含两者的 Pair。
     * 
     * @return Pair(code_verifier, code_challenge)
     */
    fun generatePKCEPair(): Pair<String, String> {
        val codeVerifier = generateCodeVerifier()
        val codeChallenge = generateCodeChallenge(codeVerifier)
        
        Log.d(TAG, "✓ PKCE 参数已生成")
        Log.d(TAG, "Code Challenge: ${codeChallenge.take(20)}...")
        
        // The verifier comes first and must be kept for the token exchange; only the challenge
        // goes into the authorization URL.
        return Pair(codeVerifier, codeChallenge)
    }
}
