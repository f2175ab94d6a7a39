package app.util;

/**
 * An auto-detecting decoder which hands the detected decoder to a CharSource.
 *
 */
public final class BomAwareDecoder extends AutoDetectDecoder {

	final CharSource holder;

	BomAwareDecoder(CharSource holder, AutoDetectDecoder copy) {
		super(copy);
		this.holder = holder;
	}

	@Override
	protected final void onDelegateSet(Decoder d) {
		// Publishes the detected decoder to the holder, so its later reads skip detection.
		holder.reader = d;
	}

}
