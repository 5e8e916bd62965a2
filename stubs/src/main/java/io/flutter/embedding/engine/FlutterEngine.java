// Stand-in for the engine (renderer + messenger), which can't be had here.
package io.flutter.embedding.engine;

import io.flutter.embedding.engine.dart.DartMessenger;
import io.flutter.embedding.engine.renderer.FlutterRenderer;

public final class FlutterEngine {
    public final FlutterRenderer renderer = new FlutterRenderer();
    public final DartMessenger messenger = new DartMessenger();
}
