/*
 * Stand-in: an obfuscated slf4j type that app/logging2/LogSink extends; which slf4j class it
 * stands for can't be told, and LogSink needs none of its members.
 */
package org.slf4j;

public interface c_2 {
}
