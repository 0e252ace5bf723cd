/*
 * Checks Moshi's generated adapters for the transit entities. Parsing fills defaults for absent
 * optional fields and skips unknown keys, a trip plan survives a write and re-read, and missing or
 * null required fields raise JsonDataException. Each test asks a plain Moshi instance, with no
 * added factories, for one adapter and feeds it literals passed through json().
 */
package transit.impl.bplanner.model2.entities

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The entities carry @JsonClass(generateAdapter = true), so Moshi finds the project's
 * `<Name>JsonAdapter` classes by name, as it does for the app's own Moshi instance.
 */
@RunWith(RobolectricTestRunner::class)
class TransitJsonAdaptersTest {

    private val moshi = Moshi.Builder().build()

    /**
     * Swaps every single quote for a double quote, so these literals cannot hold a string with an
     * apostrophe in it.
     */
    private fun json(s: String) = s.replace('\'', '"')

    @Test
    fun stopDeparturesParseWithDefaultsAndSkipUnknownKeys() {
        val adapter = moshi.adapter(TransitArrivalsAndDepartures::class.java)
        // The prefix shows Moshi picked the generated adapter for this class.
        assertTrue(adapter.toString().startsWith("GeneratedJsonAdapter(TransitArrivalsAndDepartures)"))
        // 'extra' is not a field of the entity, so the reader must skip it whole, nested array
        // included. predictedArrivalTime is left out to test its default.
        val entry = adapter.fromJson(json("{'stopId':'BKK_F1','extra':{'a':[1]},'stopTimes':[" +
            "{'stopId':'BKK_F1','arrivalTime':100,'departureTime':160,'predictedDepartureTime':220," +
            "'tripId':'BKK_T9','serviceDate':'20201231'}]}"))!!
        assertEquals("BKK_F1", entry.stopId)
        assertNull(entry.alertIds)
        val stopTime = entry.stopTimes.single()
        assertEquals(100L, stopTime.arrivalTime)
        assertEquals(160L, stopTime.departureTime)
        assertEquals(0L, stopTime.predictedArrivalTime)
        assertEquals(220L, stopTime.predictedDepartureTime)
        assertEquals("BKK_T9", stopTime.tripId)
    }

    @Test
    fun tripPlanLegKeepsItsFieldsThroughARoundTrip() {
        val adapter = moshi.adapter(TransitTripPlanContainer::class.java)
        val stop = "{'name':'Nagyerdő','lon':21.62,'lat':47.55,'departure':5}"
        val input = json("{'plan':{'from':$stop,'to':$stop,'itineraries':[{'startTime':1,'endTime':9," +
            "'legs':[{'startTime':1,'endTime':9,'mode':'TRAM','serviceDate':'20201231','from':$stop," +
            "'to':$stop,'legGeometry':{'points':'_p~iF~ps|U'},'intermediateStops':[]}]}]}}")
        val container = adapter.fromJson(input)!!
        val leg = container.plan!!.itineraries.single().legs.single()
        assertEquals("TRAM", leg.mode)
        assertEquals("20201231", leg.serviceDate)
        assertEquals(47.55, leg.from.lat, 0.0)
        assertNull(container.error)
        // Writing the parsed container and reading it back must give an equal object, so no field
        // is dropped or renamed on output.
        assertEquals(container, adapter.fromJson(adapter.toJson(container)))
    }

    @Test
    fun missingOrNullRequiredFieldsFail() {
        val adapter = moshi.adapter(TransitArrivalsAndDepartures::class.java)
        listOf(
            "{'stopTimes':[{'tripId':'T'}]}" to "Required value 'serviceDate' missing",
            "{'stopId':'S'}" to "Required value 'stopTimes' missing",
            "{'stopTimes':[{'tripId':null,'serviceDate':'D'}]}" to "Non-null value 'tripId' was null",
        ).forEach { (input, message) ->
            try {
                adapter.fromJson(json(input))
                // fail throws AssertionError, which the JsonDataException catch does not take, so
                // an input that parses fails the test.
                fail("parsed $input")
            } catch (e: JsonDataException) {
                assertTrue(e.message, e.message!!.startsWith(message))
            }
        }
    }
}
