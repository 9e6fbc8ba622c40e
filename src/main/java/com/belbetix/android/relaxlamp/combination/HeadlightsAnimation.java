/*
 * Empty class with no fields or methods; nothing here runs.
 */
package com.belbetix.android.relaxlamp.combination;

public class HeadlightsAnimation {
}
