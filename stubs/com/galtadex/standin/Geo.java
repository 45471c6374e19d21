/*
 * Stand-in for the app's servers (not available here): the geo proxy Api.ashx?Action=google&type=ac|details|geo,
 * answering address autocomplete, place details and geocoding from the places of data.json in the shapes the app's
 * PlacePrediction and SearchLocation parsers read.
 */
package com.galtadex.standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.List;
import java.util.Locale;

import static com.galtadex.standin.StandInServer.*;

class Geo {

    static ObjectNode answer(ObjectNode q) {
        String type = q.path("type").asText("");
        ArrayNode out = arr();
        if (type.equals("details")) {
            for (JsonNode pl : db.withArray("places"))
                if (pl.path("id").asText().equals(q.path("placeid").asText())) return o("status", "OK", "result", result(pl));
            return o("status", "NOT_FOUND");
        }
        String input = q.path(type.equals("ac") ? "input" : "address").asText("").toLowerCase(Locale.US);
        for (JsonNode pl : db.withArray("places")) {
            if (!matches(pl, input)) continue;
            out.add(type.equals("ac") ? o("description", formatted(pl), "place_id", pl.path("id").asText()) : result(pl));
        }
        return o("status", out.size() > 0 ? "OK" : "ZERO_RESULTS", type.equals("ac") ? "predictions" : "results", out);
    }

    /** Every word of the input is found in the place's name or address. */
    static boolean matches(JsonNode pl, String input) {
        String hay = (pl.path("name").asText() + " " + formatted(pl)).toLowerCase(Locale.US).replace(",", " ");
        for (String w : input.replace(",", " ").split("\\s+")) if (!w.isEmpty() && !hay.contains(w)) return false;
        return !input.trim().isEmpty();
    }

    static String formatted(JsonNode pl) {
        return pl.path("number").asText() + " " + pl.path("route").asText() + ", " + pl.path("city").asText() + ", "
                + pl.path("state").asText() + " " + pl.path("zip").asText() + ", USA";
    }

    static ObjectNode result(JsonNode pl) {
        ArrayNode parts = arr();
        String[][] comps = {{"number", "street_number"}, {"route", "route"}, {"city", "locality"}, {"state", "administrative_area_level_1"}, {"zip", "postal_code"}};
        for (String[] c : comps) parts.add(o("long_name", pl.path(c[0]).asText(), "short_name", pl.path(c[0]).asText(), "types", List.of(c[1])));
        parts.add(o("long_name", "United States", "short_name", "US", "types", List.of("country", "political")));
        return o("place_id", pl.path("id").asText(), "formatted_address", formatted(pl), "address_components", parts,
                "geometry", o("location", o("lat", pl.path("lat").asDouble(), "lng", pl.path("lng").asDouble())));
    }
}
