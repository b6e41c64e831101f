package com.alnolix.act

import com.github.mvysny.kaributesting.v10.MockService
import com.github.mvysny.kaributesting.v10.MockVaadin
import com.github.mvysny.kaributesting.v10.Routes
import com.github.mvysny.kaributesting.v10._find
import com.vaadin.flow.component.UI
import com.vaadin.flow.component.button.Button
import com.vaadin.flow.component.icon.Icon
import com.vaadin.flow.component.icon.VaadinIcon
import com.vaadin.flow.di.Instantiator
import com.vaadin.flow.spring.SpringInstantiator
import org.apache.commons.io.FileUtils
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc
import org.springframework.boot.test.context.SpringBootTest
import org.springframework.context.ApplicationContext
import org.springframework.test.context.junit4.SpringRunner
import org.springframework.test.web.servlet.MockMvc
import java.io.File
import java.util.Optional

/**
 * Starts the application context with the real settings, but with the workspace and the templates in target/,
 * and a mocked Vaadin session whose views are made by Spring, as in the running app.
 */
@RunWith(SpringRunner::class)
@AutoConfigureMockMvc
@SpringBootTest(properties = ["project.workspace=target/test-workspace", "project.terminalconfig.templates=target/test-templates"])
abstract class UiTestBase {

    @Autowired
    lateinit var ctx: ApplicationContext

    @Autowired
    lateinit var mvc: MockMvc

    val workspace = File("target/test-workspace")
    val templates = File("target/test-templates")

    @Before
    fun setUpVaadin() {
        // Every test starts with an empty workspace and no templates, so files from an earlier
        // test can never satisfy its checks.
        FileUtils.deleteDirectory(workspace)
        FileUtils.deleteDirectory(templates)
        // Only the workspace is made again, because tests create their project directories under
        // it.
        workspace.mkdirs()
        reload()
    }

    /** A new UI, as a reload of the page in the browser makes. */
    fun reload() {
        // Views are found by scanning the package. The instantiator is replaced so that views come
        // from Spring with their beans injected, as in the app.
        MockVaadin.setup(Routes().autoDiscoverViews("com.alnolix.act"), { UI() }) { servlet, config ->
            object : MockService(servlet, config) {
                override fun loadInstantiators(): Optional<Instantiator> = Optional.of(SpringInstantiator(this, ctx))
            }
        }
    }

    @After
    fun tearDownVaadin() {
        // Clears the mocked UI so that the next test's setup starts fresh.
        MockVaadin.tearDown()
    }
}

/** The [index]th button that shows only the [icon], as the app's toolbars do. */
fun iconButton(icon: VaadinIcon, index: Int = 0): Button =
    _find<Button> { predicates += java.util.function.Predicate { (it.icon as? Icon)?.element?.getAttribute("icon") == "vaadin:" + icon.name.lowercase().replace('_', '-') } }[index]
