/*
 * Declares a single no-argument action that implementers run through execute.
 */
package com.calnovo.samsung.android.view;

interface Callback
{

   void execute();

}
