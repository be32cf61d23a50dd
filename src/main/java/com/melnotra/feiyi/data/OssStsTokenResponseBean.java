/*
 * Read-only holder for the temporary OSS credentials and upload location that sts/token returns.
 * It has no setters or constructor, so its fields get values only through reflective filling such
 * as JSON parsing.
 */
package com.melnotra.feiyi.data;

/**
 * sts/token 返回的 OSS 临时凭证及上传位置。
 */
public class OssStsTokenResponseBean {
    private String accessKeyId;
    private String accessKeySecret;
    private String secretToken;//STS 临时 token
    private String bucket;
    private String endpoint;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getSecretToken() {
        return secretToken;
    }

    public String getBucket() {
        return bucket;
    }

    public String getEndpoint() {
        return endpoint;
    }
}
