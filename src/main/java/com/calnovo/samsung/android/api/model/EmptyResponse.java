/*
 * A response type with nothing beyond ServiceResponse's status and error values.
 */
package com.calnovo.samsung.android.api.model;

public final class EmptyResponse extends ServiceResponse
{
}
