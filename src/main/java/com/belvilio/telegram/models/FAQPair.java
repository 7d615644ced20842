/*
 * Holds one question and its answer as public fields.
 */
package com.belvilio.telegram.models;

public class FAQPair {

  public String question = null;
  public String answer = null;

  public FAQPair(String question, String answer) {
    this.question = question;
    this.answer = answer;
  }
}
