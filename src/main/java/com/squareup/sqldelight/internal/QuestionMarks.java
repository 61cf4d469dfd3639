/*
 * Builds an SQL placeholder list: ofSize(3) gives "(?, ?, ?)", and zero or less still gives "(?)".
 */
package com.squareup.sqldelight.internal;

public final class QuestionMarks {
  public static String ofSize(int size) {
    StringBuilder string = new StringBuilder(size * 3);
    for (string.append("(?"); --size > 0; string.append(", ?")) {
    }
    return string.append(')').toString();
  }
}
