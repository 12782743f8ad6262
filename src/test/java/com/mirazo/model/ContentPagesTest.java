/*
 * Installs a catalogue file in ContentService, then fetches the search, home and channel pages
 * through HttpTaskRunner.fetchObject. It checks that sample values land in the model fields the
 * screens read.
 */
package com.mirazo.model;

import static org.junit.Assert.assertEquals;

import com.bravovio.web.HttpRequest;
import com.bravovio.web.HttpTaskRunner;
import com.mirazo.tvremotecontrol.models.api.ApiChannels;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ContentService;

/** The JSON pages of the video guide parse into the models the screens read. */
@RunWith(RobolectricTestRunner.class)
public class ContentPagesTest {

    @Test
    public void searchHomeAndChannelsParseFromTheCatalogue() throws Exception {
        // The path is relative to the working directory, so the test must run from the module
        // root.
        ContentService.install(new File("stubs/catalogue.json"));

        SearchResult found = (SearchResult) HttpTaskRunner.fetchObject(HttpRequest.createGet(
                "http://video.example/api/search.json").addQuery("word", "harbour").addQuery("page", 0), SearchResult.class);
        // totalCount, data and related are filled from separate parts of the search reply, and the
        // entry's url keeps its app scheme as a plain string.
        assertEquals(2, found.totalCount);
        assertEquals("Harbour Lights", found.data.get(0).title);
        assertEquals("truecolor-kankan://videos/101", found.data.get(0).url);
        assertEquals(2, found.data.get(0).line1Type);
        assertEquals("Paper Kites", found.related.get(0).title);

        // A search for a person's name also fills the people field, checked here through its id.
        SearchResult person = (SearchResult) HttpTaskRunner.fetchObject(HttpRequest.createGet(
                "http://video.example/api/search.json").addQuery("word", "Ben Stone").addQuery("page", 0), SearchResult.class);
        assertEquals(12, person.people.id);

        QXHomePageVideoCollectionsResult home = (QXHomePageVideoCollectionsResult) HttpTaskRunner.fetchObject(
                HttpRequest.createGet("http://videoservice.example/api/homePageVideoCollections/1.json"),
                QXHomePageVideoCollectionsResult.class);
        assertEquals(3, home.items.length);
        assertEquals("truecolor-kankan://videos/201", home.items[1].detailUrl);
        assertEquals("2014 Asia", home.items[1].line1.text);

        // Index 3 depends on the order of channels in the catalogue file.
        ApiChannels channels = (ApiChannels) HttpTaskRunner.fetchObject(HttpRequest.createGet(
                "http://tags.service.example/video_kankan_tags/v2/api/videos/channels.json"), ApiChannels.class);
        assertEquals("variety", channels.channels[3].channelId);
    }
}
