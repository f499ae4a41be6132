package org.evvoTor;

/**
 * ASR Result
 */
public class SpeechResult {
    /**
     * Text result from ASR service
     */
    public String Text = null;

    /**
     * Confidence level of ASR result
     */
    public float Confidence;

    /**
     * Constructor
     * 
     * @param text
     *            text from ASR service
     * @param confidence
     *            confidence level
     */
    public SpeechResult(String text, float confidence) {
        // Confidence is the service's confidence value parsed as a float.
        this.Text = text;
        this.Confidence = confidence;
    }
}
