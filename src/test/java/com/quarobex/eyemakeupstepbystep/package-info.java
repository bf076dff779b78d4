// Pixels are compared and drawn for real in every test here.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package com.quarobex.eyemakeupstepbystep;

import org.robolectric.annotation.GraphicsMode;
