// Stand-in for iFlytek's SpeechError: a failed synthesis.
package com.iflytek.cloud;

public class SpeechError extends Exception {
}
