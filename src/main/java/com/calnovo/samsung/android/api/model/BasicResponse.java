/*
 * Adds no members to ServiceResponse, so it carries only the inherited status and error values.
 */
package com.calnovo.samsung.android.api.model;

public final class BasicResponse
    extends ServiceResponse
{
}
