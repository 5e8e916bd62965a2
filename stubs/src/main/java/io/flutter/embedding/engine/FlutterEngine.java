// Stand-in for the engine (renderer + messenger), which can't be had here.
package io.flutter.embedding.engine;

import io.flutter.embedding.engine.dart.DartMessenger;
import io.flutter.embedding.engine.renderer.j_2;

public final class FlutterEngine {
    public final j_2 renderer = new j_2();
    public final DartMessenger messenger = new DartMessenger();
}
