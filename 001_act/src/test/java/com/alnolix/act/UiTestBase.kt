package com.alnolix.act

import com.github.mvysny.kaributesting.v10.MockService
import com.github.mvysny.kaributesting.v10.MockVaadin
import com.github.mvysny.kaributesting.v10.Routes
import com.vaadin.flow.component.UI
import com.vaadin.flow.di.Instantiator
import com.vaadin.flow.spring.SpringInstantiator
import org.apache.commons.io.FileUtils
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.test.context.SpringBootTest
import org.springframework.context.ApplicationContext
import org.springframework.test.context.junit4.SpringRunner
import java.io.File
import java.util.Optional

/**
 * Starts the application context with the real settings, but with the workspace and the templates in target/,
 * and a mocked Vaadin session whose views are made by Spring, as in the running app.
 */
@RunWith(SpringRunner::class)
@SpringBootTest(properties = ["project.workspace=target/test-workspace", "project.terminalconfig.templates=target/test-templates"])
abstract class UiTestBase {

    @Autowired
    lateinit var ctx: ApplicationContext

    val workspace = File("target/test-workspace")
    val templates = File("target/test-templates")

    @Before
    fun setUpVaadin() {
        FileUtils.deleteDirectory(workspace)
        FileUtils.deleteDirectory(templates)
        workspace.mkdirs()
        MockVaadin.setup(Routes().autoDiscoverViews("com.alnolix.act"), { UI() }) { servlet, config ->
            object : MockService(servlet, config) {
                override fun loadInstantiators(): Optional<Instantiator> = Optional.of(SpringInstantiator(this, ctx))
            }
        }
    }

    @After
    fun tearDownVaadin() {
        MockVaadin.tearDown()
    }
}
