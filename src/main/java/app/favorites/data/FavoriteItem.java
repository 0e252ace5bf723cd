/*
 * Wraps one Favorite together with display state for its row: an optional header with text and
 * color, the last timed response with an expired flag, and a subtitle pairing formatted text with
 * a time. Only the favorite is fixed at construction; the other three fields start null and can be
 * assigned afterwards.
 */
package app.favorites.data;

import app.favorite.stop.Favorite;

import app.trip.result.TimedResult;

import kotlin.jvm.internal.Intrinsics;

public final class FavoriteItem {
	public ItemHeader header;
	public Response response;
	public Subtitle subtitle;
	public final Favorite favorite;

	public FavoriteItem(Favorite favorite) {
		Intrinsics.checkNotNullParameter(favorite, "favorite");
		this.favorite = favorite;
	}

	public static final class Subtitle {
		public final CharSequence formattedText;
		public final long time;

		public Subtitle(CharSequence formattedText, long time) {
			Intrinsics.checkNotNullParameter(formattedText, "formattedText");
			this.formattedText = formattedText;
			this.time = time;
		}
	}

	public static final class Response {
		public final TimedResult lastResponse;
		public final boolean expired;

		public Response(TimedResult lastResponse, boolean expired) {
			Intrinsics.checkNotNullParameter(lastResponse, "lastResponse");
			this.lastResponse = lastResponse;
			this.expired = expired;
		}
	}

	public static final class ItemHeader {
		public final CharSequence text;
		public final int color;

		/**
		 * Unlike the other constructors here, this one does not null-check text.
		 */
		public ItemHeader(CharSequence text, int color) {
			this.text = text;
			this.color = color;
		}
	}
}
