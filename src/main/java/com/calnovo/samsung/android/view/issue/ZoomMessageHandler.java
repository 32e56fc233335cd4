/*
 * Handles messages for PageDrawableController on the thread whose looper is current at
 * construction. Message 1 passes arg1 to the controller's listener as the new page index. Message
 * 2 reads a zoom level and x, y from its bundle, updates the shared render state under the
 * controller lock, and schedules a load.
 */
package com.calnovo.samsung.android.view.issue;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.calnovo.samsung.android.App;

final class ZoomMessageHandler extends Handler {
   
   private PageDrawableController controller;
   
   ZoomMessageHandler( PageDrawableController controller ) {
      super();
      
      this.controller = controller;
   }

   @Override
   public final void handleMessage( Message msg ) {
      switch( msg.what ) {
         case 1: // new page available
            if( controller.listener != null ) {
               controller.listener.onPageChange( msg.arg1 );
            }
            break;
         case 2: // zoom to level
            if( msg.getData() == null ) {
               break;
            }

            Bundle data = msg.getData();
            // getFloat returns 0 for a missing key.
            float zoomingLevel = data.getFloat( "zoominglevel" );
            float x = data.getFloat( "x" );
            float y = data.getFloat( "y" );

            // Updates the shared render state under the lock on PageDrawableController.instance.
            synchronized( PageDrawableController.instance ) {
               // The tile is recycled only when the issue has annotations and high-resolution
               // panning is off. The sample size, offset and scale, taken from x, y and the zoom
               // level, are also set only when annotations exist.
               if( controller.state.getIssue().hasAnnotations() ) {
               if( !App.isPanningHighResEnabled() ) {
                  if( controller.state.getTile() != null ) {
                     controller.state.getTile().recycle();
                  }
               }
               controller.state.setLoadedSampleSize( (int)x );
               controller.state.setLoadedOffset( (int)y );
               controller.state.setScale( zoomingLevel );
            }
         }
         // Runs outside the lock and for each zoom message whose bundle is present.
         controller.loader.scheduleLoad( controller.state );
         break;
      }
   }

}
