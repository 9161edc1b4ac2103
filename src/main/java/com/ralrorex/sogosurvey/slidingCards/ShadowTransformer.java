package com.ralrorex.sogosurvey.slidingCards;

/**
 * The sliding card pager's shadow effect. MyProjectsTabHomeFragment only declares a field of this
 * type and never creates one, so the class has no members.
 */
public class ShadowTransformer {
}
